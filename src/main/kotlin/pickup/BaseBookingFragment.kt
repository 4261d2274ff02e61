/*
 * Base for the pickup screen's bottom sheet, linking the pickup address view model with the
 * booking view model, the activity's map and location permission. Its public handlers take the
 * view model's events and values: chosen addresses go into the booking, and once both ends are set
 * the flow moves on to the offer screen. Loading and prebook flags are Compose state read by the
 * content composables. Location permission is requested here, and granting it starts loading and
 * tracking the location.
 */
package pickup

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.core.app.ActivityCompat
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import bookingscreen.BookingViewModel
import bookingsheet.BottomSheetFragment
import bookingsheet.PermissionFragment
import bottomsheet.BottomSheetMode
import com.apcurium.MK.BLDurham.R
import com.belronex.core.domain.model.address.Address
import com.belronex.passengerapp.viewModelFactory
import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.google.android.material.snackbar.Snackbar
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.Coordinates
import location.LocationRequested

/** The pickup screen's base. */
abstract class BaseBookingFragment<T : PickupAddressViewModel>(viewModelClass: Class<T>) :
    BottomSheetFragment<T>(viewModelClass), PermissionFragment {

    /**
     * The subclass supplies the store; the offer screen reads BookingViewModel from the activity,
     * so the route reaches it only if this store is the activity's. Lazy, so it is first read
     * after the fragment is attached.
     */
    val bookingViewModel: BookingViewModel by lazy {
        ViewModelProvider(getActivityViewModelStore(), requireContext().viewModelFactory)[BookingViewModel::class.java]
    }

    /**
     * Compose state, so the sheet content redraws when the handlers below change them.
     */
    private var isLoading by mutableStateOf(false)
    private var isPrebook by mutableStateOf(false)

    abstract fun getBannerAnchor(): View?
    abstract fun getBannerParent(): View?
    abstract fun isPickupMode(): Boolean
    abstract fun getDisplayMode(): BottomSheetMode
    abstract fun setBottomSheetProgress(progress: Float)
    abstract fun getActivityViewModelStore(): ViewModelStore

    override val isBottomSheetStateInteractive = true

    override fun fetchBottomSheetMode() = getDisplayMode()

    /**
     * The slide offset is clamped to 0..1, so an overshoot such as 1.2 reaches the subclass as 1.
     */
    override fun changePanelPadding(offset: Float) = setBottomSheetProgress(offset.coerceIn(0f, 1f))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Each move request is used once, moving the activity's map camera to it.
        viewModel.mapDelegate.moveRequests.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { (activity as? BookingActivity)?.moveCamera(it, true) }
        }
    }

    fun showMessage(message: String?) {
        // The snackbar attaches to the banner parent or, without one, to this view; with neither,
        // or a null message, nothing shows.
        val parent = getBannerParent() ?: view ?: return
        message?.let { Snackbar.make(parent, it, Snackbar.LENGTH_LONG).setAnchorView(getBannerAnchor()).show() }
    }

    fun showEffect(event: Event<PickupEffect>?) {
        when (val effect = event?.getContentIfNotHandled()) {
            is PickupEffect.AddressChosen -> {
                // The address mode decides which end of the route the address fills; a favourite
                // id is passed on only with a pickup.
                if (effect.mode == PickupAddressViewModel.AddressMode.PICKUP) bookingViewModel.setPickup(effect.address, effect.favouriteId)
                else bookingViewModel.setDestination(effect.address)
                // Moves on to the offer screen only once both ends are set, e.g. after picking a
                // destination when a pickup is already there.
                if (bookingViewModel.bookingData.run { pickup != null && destination != null }) {
                    findNavController().navigate(R.id.action_pickup_to_offer)
                }
            }
            is PickupEffect.FavouriteActions ->
                findNavController().navigate(R.id.action_pickup_to_favourite_actions, bundleOf("favourite" to effect.favourite))
            PickupEffect.EnterDestination -> showEnterDestinationEffect()
            null -> Unit
        }
    }

    fun showEnterDestinationEffect() {
        viewModel.addressMode = PickupAddressViewModel.AddressMode.DESTINATION
        (activity as? BookingActivity)?.applyBottomSheetMode(BottomSheetMode.EXPANDED)
    }

    fun showLoading(loading: Boolean?) {
        // Null counts as not loading.
        isLoading = loading == true
    }

    fun handleState(event: Event<Any>?) {
        // An Address state becomes the booking's pickup; anything else, including an already
        // handled event or null, does nothing.
        when (val state = event?.getContentIfNotHandled()) {
            // Asks only while permission is missing; the answer comes back in
            // onRequestPermissionsResult, matched by REQUEST_LOCATION_PERMISSION.
            LocationRequested -> if (!viewModel.locationViewModel.hasPermission) ActivityCompat.requestPermissions(
                requireActivity(),
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                REQUEST_LOCATION_PERMISSION,
            )
            is Address -> bookingViewModel.setPickup(state)
        }
    }

    fun setBookingTypePrebook(prebook: Boolean?) {
        isPrebook = prebook == true
    }

    fun handleSheetState(event: Event<Any>?) {
        // Only a SheetRestored event reapplies the activity's sheet mode; other events are
        // consumed and dropped.
        if (event?.getContentIfNotHandled() == SheetRestored) (activity as? BookingActivity)?.applyBottomSheetMode(null)
    }

    fun onMapMoveStarted() = viewModel.onMapMoveStarted()

    fun onMapMoved(target: Coordinates) = viewModel.mapDelegate.cameraMoved(target)

    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        @Suppress("DEPRECATION")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_LOCATION_PERMISSION) return
        // One grant, fine or coarse, is enough to load the current location and start tracking.
        if (grantResults.any { it == PackageManager.PERMISSION_GRANTED }) {
            val locationViewModel = viewModel.locationViewModel
            // Launched in the location view model's own scope, so the load is not tied to this
            // fragment's view and ends with that view model.
            locationViewModel.viewModelScope.launch(Dispatchers.IO) { locationViewModel.loadCurrentLocation() }
            bookingViewModel.trackLocation()
        } else viewModel.locationViewModel.onPermissionRefused()
    }

    @Composable
    fun MapOverlayContent() {
        // The move-the-map hint shows only in pickup mode.
        if (isPickupMode()) Text(stringResource(R.string.pickup_screen_label_moveMap))
    }

    @Composable
    fun BottomSheetContent() {
        if (isLoading) LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
    }

    @Composable
    fun FooterContent() {
        if (isPrebook) Text(stringResource(R.string.pickup_screen_label_prebook))
    }

    companion object {
        const val REQUEST_LOCATION_PERMISSION = 2222
    }
}
