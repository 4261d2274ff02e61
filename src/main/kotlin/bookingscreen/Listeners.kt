/*
 * Passes the booking screen's LiveData, map, navigation and sheet callbacks on to BookingActivity,
 * which holds the state they read and write. The observers and runnables branch on an index fixed
 * at construction, so one class serves several sources, and an index with no branch does nothing.
 * The map listeners are registered only once the map is ready. Route updates draw through
 * host.googleMap and draw nothing while it is null.
 */
package bookingscreen

import android.animation.ValueAnimator
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.bottomsheet.BottomSheetBehavior
import bookingsheet.BottomSheetFragment
import drivers.DriversAround
import event.Event
import mapmarker.DriverMarker
import mapmarker.MarkerClickTag
import maps.MarkerPositionEvaluator
import pickup.BaseBookingFragment

/** 0: the booking handed to the map; 1: the drivers to show as views. */
class BookingEventObserver(private val host: BookingActivity, private val index: Int) : Observer<Any?> {
    /**
     * Index 0 expects an Event and index 1 a nullable list. The list cast is unchecked, so its
     * element type is not verified here.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onChanged(value: Any?) {
        when (index) {
            // The map setup runs only when getContentIfNotHandled returns content; the content
            // itself is not used.
            0 -> (value as Event<*>).getContentIfNotHandled()?.let {
                host.binding.mapView.getMapAsync { map ->
                    host.googleMap = map
                    // Returning true consumes the click. Tagged markers run their onClick instead
                    // of the map centring on them and opening an info window, and untagged markers
                    // keep that default.
                    map.setOnMarkerClickListener { marker ->
                        (marker.tag as? MarkerClickTag)?.onClick?.invoke()
                        marker.tag is MarkerClickTag
                    }
                    map.setOnCameraMoveStartedListener { (host.currentFragment as? BaseBookingFragment<*>)?.onMapMoveStarted() }
                    map.setOnCameraIdleListener {
                        // Read when the camera settles, so the fragment gets one position per
                        // gesture, not one per frame.
                        val target = map.cameraPosition.target
                        (host.currentFragment as? BaseBookingFragment<*>)?.onMapMoved(location.Coordinates(target.latitude, target.longitude))
                    }
                }
            }
            1 -> host.setDriverList(value as List<DriverMarker>?)
        }
    }
}

/** 0: the route (segments and polyline); 1: the drivers around. */
class BookingMapObserver(private val host: BookingActivity, private val index: Int) : Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (index) {
            // zipWithNext pairs neighbours: stops A, B, C give (A, B) and (B, C), and a single
            // stop gives none. The polyline skips stops without coordinates.
            0 -> (value as Route).stops.let { stops ->
                host.routeSegments = stops.zipWithNext()
                host.googleMap?.addPolyline(PolylineOptions().addAll(stops.mapNotNull { stop ->
                    stop.coordinates?.let { LatLng(it.latitude, it.longitude) }
                }))
            }
            1 -> host.updateDriverMarkers(value as DriversAround)
        }
    }
}

class MarkerFadeInListener(private val marker: Marker) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // animatedValue must be a Float, as from ValueAnimator.ofFloat; alpha runs from 0,
        // transparent, to 1, opaque.
        marker.alpha = animation.animatedValue as Float
    }
}

class MarkerMoveListener(
    private val marker: Marker,
    private val evaluator: MarkerPositionEvaluator,
    private val from: LatLng,
    private val to: LatLng,
    private val toRotation: Float?,
    private val fromRotation: Float,
) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        val fraction = animation.animatedFraction
        marker.position = evaluator.evaluate(fraction, from, to)
        // Linear: from 90 to 180 at fraction 0.5 gives 135. A null toRotation leaves the rotation
        // unchanged.
        toRotation?.let { marker.rotation = fromRotation + (it - fromRotation) * fraction }
    }
}

/** The payment and assignment screens cover the map: the top elements hide there. */
class NavDestinationListener(private val host: BookingActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: android.os.Bundle?) {
        host.binding.activityBookingTopElements.isVisible = destination.id !in BookingActivity.bookingPaymentNavIds
    }
}

/** A new fragment in the sheet brings its own sheet mode. */
class NavHostBackStackListener(private val host: BookingActivity) : FragmentManager.OnBackStackChangedListener {
    /**
     * Fires on pops as well as pushes, so the mode is reapplied whichever fragment ends up shown.
     */
    override fun onBackStackChanged() = host.applyBottomSheetMode(null)
}

/** 0: after a restore, the sheet mode and margins again. */
class RestoreStateRunnable(private val host: BookingActivity, private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                host.applyBottomSheetMode(null)
                host.updateBottomMargin()
            }
        }
    }
}

/** 0: margins and map padding after a mode is applied; 1: the HIDDEN mode. */
class SheetLayoutRunnable(private val host: BookingActivity, private val index: Int) : Runnable {
    override fun run() {
        when (index) {
            0 -> {
                host.updateBottomMargin()
                // Map padding moves the camera centre into the area left between the top offset
                // and the sheet's peek, so camera targets refer to that area.
                host.googleMap?.setPadding(0, host.topOffset, 0, host.bottomSheetPeekHeight)
            }
            1 -> {
                // The behaviour refuses STATE_HIDDEN while it is not hideable, so the flag is set
                // first.
                host.bottomSheetBehaviour.isHideable = true
                host.bottomSheetBehaviour.peekHeight = 0
                host.bottomSheetBehaviour.state = BottomSheetBehavior.STATE_HIDDEN
                host.updateBottomMargin()
            }
        }
    }
}

class SheetExpandRunnable(
    private val host: BookingActivity,
    private val fragment: BottomSheetFragment<*>,
    private val view: View,
) : Runnable {
    override fun run() {
        host.bottomSheetBehaviour.isHideable = false
        // This takes the view's measured height, so it must run after layout; before layout the
        // peek height would be 0.
        host.bottomSheetBehaviour.peekHeight = view.height
        host.bottomSheetBehaviour.state = BottomSheetBehavior.STATE_EXPANDED
        fragment.changePanelPadding(1f)
        host.updateBottomMargin()
    }
}
