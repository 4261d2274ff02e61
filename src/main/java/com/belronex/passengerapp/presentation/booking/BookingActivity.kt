/*
 * Hosts the booking screen: a Google MapView under a bottom sheet whose content comes from a
 * navigation host, plus several Compose panels rendered into views of a data-bound layout. View
 * model LiveData and a Flow of marker areas are observed here, and the map is drawn through
 * setters that each keep their own marker handle or list so they can remove and replace markers.
 * The sheet's peek height, dragging and soft input mode are taken from the fragment currently
 * shown in the nav host. onCreate must run before anything else, since binding and
 * bottomSheetBehaviour are lateinit, and every MapView lifecycle call is forwarded from the
 * matching activity callback.
 */
package com.belronex.passengerapp.presentation.booking

import android.animation.ValueAnimator
import android.content.Intent
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment

import coil.imageLoader
import coil.request.ImageRequest

import com.apcurium.MK.BLDurham.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.belronex.passengerapp.presentation.BlockableBottomSheetBehaviour
import com.belronex.passengerapp.presentation.booking.pickupaddress.PickupAddressFragment

import bookingscreen.BaseActivity
import bookingscreen.BookingEventObserver
import bookingscreen.BookingMapObserver
import bookingscreen.BookingViewModel
import bookingscreen.MarkerFadeInListener
import bookingscreen.MarkerMoveListener
import bookingscreen.NavDestinationListener
import bookingscreen.NavHostBackStackListener
import bookingscreen.RestoreStateRunnable
import bookingscreen.SheetExpandRunnable
import bookingscreen.SheetLayoutRunnable

import bookingsheet.BottomSheetFragment
import bookingsheet.MarkerDataObserver
import bookingsheet.MarkerStateObserver
import bookingsheet.PermissionFragment

import bottomsheet.BottomSheetMode

import camera.DriversCameraMoveListener

import databinding.ActivityBookingBinding

import drivers.DriversAround

import event.Event

import insets.StatusBarInsetsListener

import kotlinx.coroutines.launch

import location.Coordinates
import location.LocationViewModel.Companion.REQUEST_APP_SETTINGS
import location.LocationViewModel.Companion.REQUEST_LOCATION_SETTINGS

import mapcamera.MapCameraHelper

import mapicon.MarkerIconFactory

import mapmarker.AddressMarker
import mapmarker.DriverMarker
import mapmarker.MapMarker
import mapmarker.MarkerClickTag
import mapmarker.MarkerPosition

import maps.MarkerPositionEvaluator

import markerview.MarkerComposeView

import observers.ActivityDataObserver

import pickup.BaseBookingFragment.Companion.REQUEST_LOCATION_PERMISSION

import theme.AppTheme

/**
 * Activity whose map, sheet and markers are driven by BookingViewModel; binding,
 * bottomSheetBehaviour and the map view all become usable only after onCreate.
 */
class BookingActivity : BaseActivity<BookingViewModel>() {
    lateinit var binding: ActivityBookingBinding
    lateinit var bottomSheetBehaviour: BlockableBottomSheetBehaviour<FrameLayout>
    override fun bannerAnchor(): View = binding.activityBookingBottomSheetAnchors
    override fun bannerParent(): View = binding.activityBookingBottomSheet
    /**
     * Map handle for the pickup pin, kept so it can be moved, restyled or removed.
     */
    var pickupMarker: Marker? = null
    /**
     * Last pickup value applied; setPickupAddress compares against it to skip repeated values.
     */
    var pickupAddress: AddressMarker? = null
    /**
     * Last driver list applied, compared in setDriverList to skip an unchanged list.
     */
    var driverList: List<MapMarker>? = null
    var routeSegments: List<Pair<MapMarker, MapMarker>>? = null
    /**
     * Single animated car marker owned by setCarMarker.
     */
    var carMarker: Marker? = null
    var googleMap: GoogleMap? = null
    var dropoffMarker: Marker? = null
    var dropoffAddress: AddressMarker? = null
    /**
     * Markers created by setDriverList, removed all together whenever the list changes.
     */
    var driverMarkers = ArrayList<Marker>()
    /**
     * Markers created by updateDriverMarkers, each tagged with a key string so it can be matched
     * on later updates.
     */
    var driversAroundMeMarkers = ArrayList<Marker>()
    /**
     * Polygons drawn from the availability areas; emptied by clearPolygons before each redraw.
     */
    var polygons = ArrayList<Polygon>()
    var scaleFactor: Float = 1F

    companion object {
        val bookingPaymentNavIds = listOf(
            R.id.nav_graph_booking_booking_payment_authorization,
            R.id.nav_graph_booking_delivery_payment_authorization,
            R.id.nav_graph_ride_tracking_assigning_driver,
            R.id.nav_graph_ride_tracking_payment_authorization_confirmation,
        )
    }

    /**
     * The camera always moves with a 500 ms animation; the flag only picks the zoom, so true
     * resets to default_map_zoom and false keeps the current zoom. With no map yet the call does
     * nothing.
     */
    fun moveCamera(coordinates: Coordinates, animatedMovement: Boolean) {
        val builder = CameraPosition.Builder()
            .target(LatLng(coordinates.latitude, coordinates.longitude))

        if (animatedMovement) {
            builder.zoom(resources.getInteger(R.integer.default_map_zoom).toFloat())
        } else googleMap?.cameraPosition?.zoom?.let {
            builder.zoom(it)
        }

        googleMap?.animateCamera(
            CameraUpdateFactory.newCameraPosition(builder.build()),
            500,
            null
        )
    }

    /**
     * Map marker anchors are fractions of the icon with (0,0) at its top-left, so Top pins the
     * coordinate at the horizontal center 10% down the icon and Center pins it 90% down.
     */
    private fun getMarkerAnchor(position: MarkerPosition): Pair<Float, Float> =
        when (position) {
            MarkerPosition.Top -> 0.5F to 0.1F
            MarkerPosition.Center -> 0.5F to 0.9F
        }

    /**
     * Suspends because the Coil image loader's execute is a suspending call. It returns null when
     * the car drawable can't be loaded or the image request yields no drawable; lastDriverId is
     * passed as the request data, with the car drawable as fallback.
     */
    suspend fun createCarMarkerOptions(
        coordinates: Coordinates,
        rotation: Float?,
        lastDriverId: String?,
    ): MarkerOptions? {
        val carMarkerDrawable = ContextCompat.getDrawable(
            this,
            R.drawable.ic_driver_car
        ) ?: return null

        // When the map isn't ready the default zoom is used to pick the scale.
        val zoom = googleMap?.cameraPosition?.zoom ?: resources
            .getInteger(R.integer.default_map_zoom)
            .toFloat()

        val scale = getZoomScale(zoom)

        // The icon shrinks by the zoom scale, e.g. a 96 px wide drawable with scale 2 gives a 48
        // px bitmap.
        val width = (carMarkerDrawable.intrinsicWidth / scale).toInt()
        val height = (carMarkerDrawable.intrinsicHeight / scale).toInt()

        // allowHardware(false) asks Coil for a software bitmap so the drawable can be turned into
        // a marker bitmap.
        val carBitmap =
            if (lastDriverId == null) carMarkerDrawable.toBitmap(
                width = width,
                height = height,
            )
            else imageLoader.execute(
                ImageRequest.Builder(this)
                    .data(lastDriverId)
                    .fallback(carMarkerDrawable)
                    .allowHardware(false)
                    .build()
            ).drawable?.toBitmap(width = width, height = height)

        // Rotation is only applied when one was given, otherwise the marker keeps its default.
        return if (carBitmap != null) {
            MarkerOptions()
                .position(LatLng(coordinates.latitude, coordinates.longitude))
                .icon(BitmapDescriptorFactory.fromBitmap(carBitmap))
                .also { options -> rotation?.let { options.rotation(it) } }
        } else null
    }

    /**
     * State changes are ignored; only the slide offset is passed on, so the current fragment can
     * adjust its padding while the sheet moves.
     */
    val bottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) = Unit

        override fun onSlide(bottomSheet: View, slideOffset: Float) {
            currentFragment?.changePanelPadding(slideOffset)
        }
    }

    val markerIconFactory = MarkerIconFactory(4)
    val mapCameraHelper = MapCameraHelper(6)

    val cameraMoveListener = DriversCameraMoveListener(this)

    /**
     * Builds the layout, wires the sheet, navigation listeners and observers, then either loads
     * fresh data or restores the previous state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ADJUST_NOTHING keeps the window from resizing or panning when the keyboard opens, so the
        // map layout stays put.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Inflated with no parent and attached later by setContentView.
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.activity_booking, null, false)

        binding.apply {
            setLifecycleOwner(this@BookingActivity)
            model = viewModel
            menuModel = menuViewModel
            // The MapView must receive onCreate with the saved bundle before it can restore or
            // show the map.
            mapView.onCreate(savedInstanceState)

            // Each Compose panel gets the view model to read and this activity as its presenter.
            fakeSearchBar.setContent {
                AppTheme {
                    SearchBar(model = viewModel, presenter = this@BookingActivity)
                }
            }

            placeOrderFeesVehicle.setContent {
                AppTheme {
                    PlaceOrderFeesVehicle(model = viewModel, presenter = this@BookingActivity)
                }
            }

            placeDeliveryCancelBar.setContent {
                AppTheme {
                    PlaceDeliveryCancelBar(model = viewModel, presenter = this@BookingActivity)
                }
            }

            fakeEstimatedFee.setContent {
                AppTheme {
                    PickupInfoBar(text = viewModel.bookingInfoLabel)
                }
            }

            payment.setContent {
                AppTheme {
                    BookingPayment(model = viewModel, presenter = this@BookingActivity)
                }
            }

            payCardComposeView.setContent {
                AppTheme {
                    PayCard(model = viewModel, presenter = this@BookingActivity)
                }
            }

            rideTrackingView.setContent {
                AppTheme {
                    RideTrackingContent(model = viewModel, presenter = this@BookingActivity)
                }
            }
        }

        setContentView(binding.root)
        // The sheet view's layout behaviour must be a BlockableBottomSheetBehaviour, otherwise
        // this cast throws.
        @Suppress("UNCHECKED_CAST")
        bottomSheetBehaviour = BottomSheetBehavior.from(binding.activityBookingBottomSheet)
                as BlockableBottomSheetBehaviour<FrameLayout>
        (supportFragmentManager.findFragmentById(R.id.activity_booking_nav_host) as NavHostFragment).apply {
            // The nav host must exist in the layout; its back stack and destination changes are
            // reported to listeners that hold this activity.
            this.childFragmentManager.addOnBackStackChangedListener(NavHostBackStackListener(this@BookingActivity))
            navController.addOnDestinationChangedListener(NavDestinationListener(this@BookingActivity))
        }

        // Observing with the activity as owner means updates arrive only while it is at least
        // started and stop when it is destroyed.
        viewModel.apply {
            theme.observe(this@BookingActivity, BookingEventObserver(this@BookingActivity, 0))
            route.observe(this@BookingActivity, BookingMapObserver(this@BookingActivity, 0))
            pickupMarker.observe(this@BookingActivity, MarkerDataObserver(this@BookingActivity, 2))
            dropoffMarker.observe(this@BookingActivity, MarkerStateObserver(this@BookingActivity, 3))
            carCoordinates.observe(this@BookingActivity, ActivityDataObserver(this@BookingActivity, 3))
            driverMapData.observe(this@BookingActivity, BookingEventObserver(this@BookingActivity, 1))
            driverAroundMap.observe(this@BookingActivity, BookingMapObserver(this@BookingActivity, 1))
        }

        // Collection pauses while the activity is below STARTED. Each emission removes all old
        // polygons before drawing the new set, and with no map yet nothing is drawn and the list
        // stays empty.
        lifecycleScope.launchWhenStarted {
            viewModel.availabilityRepo.markerAreas.collect { areas ->
                clearPolygons()
                areas.forEach { area -> googleMap?.addPolygon(area)?.let { polygons.add(it) } }
            }
        }

        bottomSheetBehaviour.setBottomSheetCallback(bottomSheetCallback)

        // A fresh launch fetches data; after recreation the saved booking data is posted again as
        // an Event, and the restore runs once the root view has been laid out.
        if (savedInstanceState == null) {
            viewModel.fetchData()
        } else {
            viewModel.theme.postValue(Event(viewModel.bookingData))
            binding.root.post(RestoreStateRunnable(this, 0))
        }

        val topElements = binding.activityBookingTopElements
        // The top elements get status-bar insets applied through their own listener.
        ViewCompat.setOnApplyWindowInsetsListener(topElements, StatusBarInsetsListener(topElements))
    }

    /**
     * Keeps the fake search bar sitting just above the collapsed sheet; layoutParams is assigned
     * back so the new margin triggers a relayout.
     */
    fun updateBottomMargin() {
        val params = (binding.fakeSearchBar.layoutParams as ConstraintLayout.LayoutParams).apply {
            bottomMargin = bottomSheetBehaviour.peekHeight
        }

        binding.fakeSearchBar.layoutParams = params
    }

    /**
     * Removes each drawn polygon from the map and then forgets it, so the next redraw starts
     * empty.
     */
    fun clearPolygons() {
        polygons.forEach(Polygon::remove)
        polygons.clear()
    }

    /**
     * The result goes to the last child fragment of the nav host. Coming back from location or app
     * settings restarts location tracking, whatever the result code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        supportFragmentManager.findFragmentById(R.id.activity_booking_nav_host)
            ?.childFragmentManager?.fragments?.asReversed()?.firstOrNull()
            ?.onActivityResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_LOCATION_SETTINGS || requestCode == REQUEST_APP_SETTINGS) viewModel.trackLocation()
    }

    /**
     * The map view is destroyed before the activity itself.
     */
    override fun onDestroy() {
        binding.mapView.onDestroy()
        super.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.mapView.onLowMemory()
    }

    /**
     * Stores the new intent so getIntent returns it, and marks the payment as secondary.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        setIntent(intent)

        viewModel.isSecondaryPayment = true
    }

    /**
     * Resets the soft input mode, pauses the map and stops location updates while the screen isn't
     * in the foreground.
     */
    override fun onPause() {
        super.onPause()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        binding.mapView.onPause()
        viewModel.locationRepo.stop()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only the location permission request goes to the PermissionFragment. Any other code
        // restarts location tracking, and super is called in both cases.
        if (requestCode == REQUEST_LOCATION_PERMISSION) {
            // If no PermissionFragment is attached, the permission result simply isn't delivered
            // to a fragment.
            supportFragmentManager.findFragmentById(R.id.activity_booking_nav_host)
                ?.childFragmentManager?.fragments?.firstOrNull { it is PermissionFragment }
                ?.onRequestPermissionsResult(requestCode, permissions, grantResults)
        } else viewModel.trackLocation()

        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    /**
     * Passing null lets the current fragment choose the sheet mode; the view model then refreshes
     * its data.
     */
    override fun onResume() {
        super.onResume()
        applyBottomSheetMode(null)
        binding.mapView.onResume()
        viewModel.refresh()
    }

    /**
     * The map saves its own state into the same bundle before the activity's state is written.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        binding.mapView.onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        binding.mapView.onStart()
    }

    override fun onStop() {
        super.onStop()
        binding.mapView.onStop()
    }

    /**
     * Adds half the anchors' measured height when the pickup sheet can show, e.g. 200 px anchors
     * and a 150 px peek give 250; otherwise it is the plain peek height.
     */
    val bottomSheetPeekHeight: Int get() = (
            if (canShowPickupSheet()) (binding.activityBookingBottomSheetAnchors.measuredHeight / 2) +
                    bottomSheetBehaviour.peekHeight
            else bottomSheetBehaviour.peekHeight
            )

    /**
     * The first child fragment of the nav host, or null when there is none or it isn't a
     * BottomSheetFragment.
     */
    val currentFragment: BottomSheetFragment<*>?
        get() = (supportFragmentManager.findFragmentById(R.id.activity_booking_nav_host)
            ?.childFragmentManager?.fragments?.firstOrNull() as? BottomSheetFragment<*>)

    /**
     * Distance from the top of the window that map content should leave clear.
     */
    @Suppress("MagicNumber")
    val topOffset: Int
        get() {
            // For PickupAddressFragment it adds the top elements' height, a small margin and, when
            // the pickup sheet can show, half the anchors' height, e.g. inset 60, top 100, margin
            // 8, anchors 200 gives 268; any other fragment gets 60 + 8 = 68.
            val systemWindowInsetTop = window.decorView.rootWindowInsets.systemWindowInsetTop
            return currentFragment.let { fragment ->
                val margin = resources.getDimension(R.dimen.padding_xsmall).toInt()

                if (fragment is PickupAddressFragment) {
                    val sheetMargin = if (canShowPickupSheet())
                        binding.activityBookingBottomSheetAnchors.measuredHeight / 2
                    else 0

                    systemWindowInsetTop + binding.activityBookingTopElements.measuredHeight +
                            margin + sheetMargin
                } else systemWindowInsetTop + margin
            }
        }

    /**
     * Picks the marker scale from three zoom bands read from integer resources: above medium and
     * up to normal uses medium_zoom_scale, medium or below uses small_zoom_scale, and above normal
     * or a null zoom uses default_zoom_scale. A zoom equal to normal falls in the medium band.
     */
    fun getZoomScale(zoom: Float?): Float {
        return if (zoom != null) {
            if (zoom <= resources.getInteger(R.integer.normal_map_zoom_level)
                && zoom > resources.getInteger(R.integer.medium_map_zoom_level)) {
                resources.getInteger(R.integer.medium_zoom_scale).toFloat()
            } else if (zoom <= resources.getInteger(R.integer.medium_map_zoom_level)) {
                resources.getInteger(R.integer.small_zoom_scale).toFloat()
            } else {
                resources.getInteger(R.integer.default_zoom_scale).toFloat()
            }
        } else {
            resources.getInteger(R.integer.default_zoom_scale).toFloat()
        }
    }

    /**
     * True only when both the pickup location and the route details are set and the current
     * fragment reports an interactive sheet state.
     */
    internal fun canShowPickupSheet() = viewModel.run {
        if (pickupLocation.value != null && routeDetails.value != null)
            currentFragment.let { it != null && it.isBottomSheetStateInteractive }
        else false
    }

    /**
     * Does nothing without a current fragment. Dragging is turned off first and only DEPOSIT turns
     * it back on.
     */
    @Suppress("MagicNumber")
    fun applyBottomSheetMode(mode: BottomSheetMode?) {
        currentFragment?.let { fragment ->
            bottomSheetBehaviour.isDraggable = false
            // Only the pickup address screen shows the drag handle and leaves the sheet unblocked.
            binding.activityBookingBottomSheetDragHandle.visibility =
                if (currentFragment is PickupAddressFragment) View.VISIBLE else View.GONE
            bottomSheetBehaviour.isBlocked = (currentFragment is PickupAddressFragment).not()
            // An explicit mode wins; null falls back to the fragment's own mode.
            when (mode ?: fragment.fetchBottomSheetMode()) {
                BottomSheetMode.EXPANDED -> {
                    // Expansion waits 500 ms so the fragment's view can lay out first; with no
                    // view nothing is scheduled.
                    fragment.view?.let { view ->
                        view.postDelayed(SheetExpandRunnable(this, fragment, view), 500L)
                    }
                }

                BottomSheetMode.HIDDEN -> {
                    fragment.view?.post(SheetLayoutRunnable(this, 1))
                }

                BottomSheetMode.FULL -> {
                    // The peek height becomes 30% of the screen, e.g. 2000 px tall gives 600 px.
                    val metrics = DisplayMetrics()
                    windowManager.defaultDisplay.getMetrics(metrics)

                    bottomSheetBehaviour.peekHeight = (metrics.heightPixels * 0.3).toInt()
                    bottomSheetBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
                    viewModel.hideAllButtons()
                }

                BottomSheetMode.DEPOSIT -> {
                    bottomSheetBehaviour.isDraggable = true
                    // A 1 px peek leaves the collapsed sheet almost out of sight while it can
                    // still be dragged up.
                    bottomSheetBehaviour.peekHeight = 1
                    bottomSheetBehaviour.state = BottomSheetBehavior.STATE_COLLAPSED
                    viewModel.hideAllButtons()
                }
            }

            // Uses the fragment's soft input mode when it has one, else ADJUST_NOTHING.
            fragment.fetchSoftInputMode()?.toInt()?.let { softInputMode ->
                window?.setSoftInputMode(softInputMode)
            } ?: window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

            // Posted to run after the fragment's view lays out, for every mode.
            fragment.view?.post(SheetLayoutRunnable(this, 0))
        }
    }

    /**
     * Skips a value equal to the current one. The marker icon is rendered by a Compose view kept
     * in customPickupAddress, and the map marker is placed from the bitmap it returns.
     */
    @JvmName("placePickupAddress")
    fun setPickupAddress(value: AddressMarker?) {
        if (value != null && pickupAddress != value) {
            pickupAddress = value
            binding.customPickupAddress.removeAllViews()

            val composeView = MarkerComposeView(this, value) { bitmap ->
                val point = value.coordinates
                val anchor = getMarkerAnchor(value.markerPosition)

                // Null coordinates remove the pin but keep pickupAddress, so the same value sent
                // again is still skipped.
                if (point != null) {
                    // The marker is only rebuilt when its position actually changed
                    if (pickupMarker?.position?.latitude != point.latitude ||
                        pickupMarker?.position?.longitude != point.longitude
                    ) {
                        // With no existing marker the position check above is always unequal, so
                        // the first bitmap always creates the marker.
                        pickupMarker?.remove()

                        // Float.MAX_VALUE as z-index draws the pickup pin above other markers.
                        pickupMarker = googleMap?.addMarker(
                            MarkerOptions()
                                .position(LatLng(point.latitude, point.longitude))
                                .anchor(anchor.first, anchor.second)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .zIndex(Float.MAX_VALUE)
                        )

                        pickupMarker?.title = value.title
                        // The tag wraps the click callback, or is null when the address has none.
                        pickupMarker?.tag = value.onClick?.let { MarkerClickTag(it) }
                    } else pickupMarker?.run {
                        setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        title = value.title
                        tag = value.onClick?.let { MarkerClickTag(it) }
                    }
                } else pickupMarker?.remove().also {
                        pickupMarker = null
                    }
            }

            binding.customPickupAddress.addView(composeView)
        } else if (value == null) {
            binding.customPickupAddress.removeAllViews()
            pickupMarker?.remove()
            pickupMarker = null
            pickupAddress = null
        }
    }

    /**
     * Syncs the nearby-driver markers with the given list, keeping matched markers and moving them
     * instead of recreating them.
     */
    @Suppress("MagicNumber")
    fun updateDriverMarkers(state: DriversAround) {
        // The camera move listener is only attached while there are drivers to show.
        if (state.list.isNotEmpty()) googleMap?.setOnCameraMoveListener(cameraMoveListener)
        else googleMap?.setOnCameraMoveListener(null)

        // Marker tags combine driver id, zoom scale and icon key, so a scale change rebuilds the markers
        state.list.map {
            "${it.id}${getZoomScale(googleMap?.cameraPosition?.zoom)}${it.iconKey ?: ""}"
        }.also { tags ->
            val staleMarkers = driversAroundMeMarkers.filterNot { it.tag in tags }
            staleMarkers.forEach(Marker::remove)
            driversAroundMeMarkers.removeAll(staleMarkers)

            state.list.forEach { new ->
                val coordinates = new.coordinates ?: return@forEach
                // The lookup rebuilds the same key, e.g. driver id 7, scale 2.0 and no icon key
                // give 72.0.
                driversAroundMeMarkers.find { marker ->
                    marker.tag == "${new.id}${getZoomScale(googleMap?.cameraPosition?.zoom)}${new.iconKey ?: ""}"
                }.also { old ->
                    if (old != null) {
                        val to = LatLng(coordinates.latitude, coordinates.longitude)
                        val from = old.position
                        val fromRotation = old.rotation
                        // A matched marker glides from its old position and rotation to the new
                        // ones over 10 seconds.
                        ValueAnimator.ofFloat(0F, 1F).apply {
                            duration = 10000L
                            addUpdateListener(
                                MarkerMoveListener(old, MarkerPositionEvaluator(), from, to, new.iconRotation, fromRotation)
                            )
                            start()
                        }
                    } else lifecycleScope.launch {
                        createCarMarkerOptions(coordinates, new.iconRotation, new.iconKey)?.let { options ->
                            options.alpha(0F)
                            val added = googleMap?.addMarker(options)?.apply {
                                tag = "${new.id}${getZoomScale(googleMap?.cameraPosition?.zoom)}${new.iconKey ?: ""}"
                                driversAroundMeMarkers.add(this)
                            }

                            // Only the marker just added gets the 1-second fade-in.
                            added?.let { marker ->
                                ValueAnimator.ofFloat(0F, 1F).apply {
                                    duration = 1000L
                                    addUpdateListener(MarkerFadeInListener(marker))
                                    start()
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Same flow as the pickup setter, except the dropoff marker is removed and added again on
     * every bitmap, even at an unchanged position.
     */
    @JvmName("placeDropoffAddress")
    fun setDropoffAddress(value: AddressMarker?) {
        if (value != null && dropoffAddress != value) {
            dropoffAddress = value
            binding.customDropoffAddress.removeAllViews()

            val composeView = MarkerComposeView(this, value) { bitmap ->
                val point = value.coordinates
                val anchor = getMarkerAnchor(value.markerPosition)
                if (point != null) {
                    dropoffMarker?.remove()

                    dropoffMarker = googleMap?.addMarker(
                        MarkerOptions()
                            .position(LatLng(point.latitude, point.longitude))
                            .anchor(anchor.first, anchor.second)
                            .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                            .zIndex(Float.MAX_VALUE)
                    )

                    dropoffMarker?.title = value.title
                    dropoffMarker?.tag = value.onClick?.let { MarkerClickTag(it) }
                } else dropoffMarker?.remove().also {
                    dropoffMarker = null
                }
            }

            binding.customDropoffAddress.addView(composeView)
        } else if (value == null) {
            binding.customDropoffAddress.removeAllViews()
            dropoffMarker?.remove()
            dropoffMarker = null
            dropoffAddress = null
        }
    }

    /**
     * A null position removes the car marker. An existing marker is animated to the new spot
     * unless the driver has arrived, in which case it is removed; with no marker a new one is
     * built.
     */
    @Suppress("MagicNumber")
    fun setCarMarker(
        value: Coordinates?,
        rotation: Float?,
        lastDriverId: String?,
        isDriverArrived: Boolean?
    ) {
        if (value != null) {
            val currentMarker = carMarker
            if (currentMarker != null) {
                // After arrival removes the marker, the next non-null position creates a fresh
                // one.
                if (isDriverArrived == true) {
                    carMarker?.remove()
                    carMarker = null
                } else {
                    val to = LatLng(value.latitude, value.longitude)
                    val from = currentMarker.position
                    val fromRotation = currentMarker.rotation
                    ValueAnimator.ofFloat(0F, 1F).apply {
                        // The move and rotation run over 5 seconds from the marker's current
                        // position.
                        duration = 5000L
                        addUpdateListener(
                            MarkerMoveListener(currentMarker, MarkerPositionEvaluator(), from, to, rotation, fromRotation)
                        )
                        start()
                    }
                }
            } else {
                carMarker?.remove()
                carMarker = null

                // Built in a coroutine because the icon may come from an image load.
                lifecycleScope.launch {
                    createCarMarkerOptions(
                        coordinates = value,
                        rotation = rotation,
                        lastDriverId = lastDriverId
                    )?.let { options ->
                        carMarker?.remove()
                        carMarker = googleMap?.addMarker(options)
                    }
                }
            }
        } else {
            carMarker?.remove()
            carMarker = null
        }
    }

    /**
     * An equal list is skipped; any change rebuilds every marker and its Compose view.
     */
    @JvmName("placeDriverList")
    fun setDriverList(value: List<DriverMarker>?) {
        if (value != null && driverList != value) {
            driverList = value

            binding.customDriversLocation.removeAllViews()
            driverMarkers.forEach(Marker::remove)
            driverMarkers.clear()

            value.forEach {
                // Each driver gets its own Compose view, and its marker is added once that view
                // hands back a bitmap; drivers without coordinates get no map marker.
                val composeView = MarkerComposeView(this, it) { bitmap ->
                    it.coordinates?.let { coordinates ->
                        googleMap?.addMarker(
                            MarkerOptions()
                                .position(LatLng(coordinates.latitude, coordinates.longitude))
                                .anchor(0.5F, 0.5F)
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                        )?.apply {
                            tag = it.onClick?.let { onClick -> MarkerClickTag(onClick) }
                            driverMarkers.add(this)
                        }
                    }
                }

                binding.customDriversLocation.addView(composeView)
            }
        } else if (value == null) {
            binding.customDriversLocation.removeAllViews()
            driverMarkers.forEach(Marker::remove)
            driverMarkers.clear()
            driverList = null
        }
    }
}
