/*
 * Runs the pickup-address booking screen: a MotionLayout bottom sheet plus several Compose views,
 * bound to PickupAddressViewModel and the shared booking view model. onCreateView inflates the
 * binding, reapplies any saved sheet progress, and does one-time view model setup: a location
 * request, a map delegate reset and search collectors. It then attaches observers tied to
 * viewLifecycleOwner. onActivityCreated adds the motion listener, which turns drag progress into
 * sheet states. The progress is saved with each instance state and reapplied on restore, and
 * onDestroyView clears the pickup fields on the booking view model.
 */
package com.belronex.passengerapp.presentation.booking.pickupaddress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.snapshotFlow
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import bottomsheet.BottomSheetMode
import com.apcurium.MK.BLDurham.R
import common.BannerHost
import common.DialogHelper
import databinding.FragmentPickupAddressBinding
import event.Event
import extensions.getString
import extensions.observeLocationPermissions
import favourite.FavouriteActionsViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import location.LocationRequested
import pickup.BaseBookingFragment
import pickup.PickupAddressArgs
import pickup.PickupAddressViewModel
import pickup.PickupAddressViewModel.AddressMode
import pickup.PickupAddressViewModel.SheetState
import pickup.ScrollChangeListener
import pickup.SheetRestored
import theme.AppTheme
import ui.ClickableLabel

class PickupAddressFragment :
    BaseBookingFragment<PickupAddressViewModel>(PickupAddressViewModel::class.java) {

    /**
     * Must be assigned before onCreateView runs, because its actionEffect is observed there and
     * reading an unassigned lateinit throws.
     */
    lateinit var favouriteActionsViewModel: FavouriteActionsViewModel

    /**
     * Last progress of the sheet motion, from 0 (wrapped) to 1 (expanded); it is saved in
     * onSaveInstanceState and read back in onCreateView.
     */
    private var bottomSheetProgress = 0f
    private lateinit var binding: FragmentPickupAddressBinding

    override fun getBannerAnchor(): View? = (activity as? BannerHost)?.bannerAnchor()

    override fun getBannerParent(): View? = (activity as? BannerHost)?.bannerParent()

    override fun isPickupMode(): Boolean = viewModel.addressMode == AddressMode.PICKUP

    override fun getDisplayMode(): BottomSheetMode = viewModel.sheetMode

    /**
     * Needs binding already inflated. Only the exact end values change the sheet mode: 0 gives
     * WRAP and 1 gives EXPANDED, while a value such as 0.5 leaves the mode as it was but still
     * moves the layout.
     */
    override fun setBottomSheetProgress(progress: Float) {
        bottomSheetProgress = progress
        when (progress) {
            0f -> viewModel.updateSheetMode(BottomSheetMode.WRAP)
            1f -> viewModel.updateSheetMode(BottomSheetMode.EXPANDED)
        }
        binding.motionLayout.progress = progress
    }

    override fun getActivityViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    /**
     * This runs after onCreateView, so binding is already inflated when the listener is attached.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val listener = object : MotionLayout.TransitionListener {
            override fun onTransitionStarted(motionLayout: MotionLayout?, startId: Int, endId: Int) {}

            // Different thresholds per starting mode keep the sheet state from flickering around the midpoint
            override fun onTransitionChange(
                motionLayout: MotionLayout?,
                startId: Int,
                endId: Int,
                progress: Float
            ) {
                // Worked example: at progress 0.5 a sheet starting in WRAP posts FULL, but one
                // starting in EXPANDED posts SUMMARY. Any other mode posts nothing. postValue can
                // be called from any thread, and values posted close together may merge into one.
                if (viewModel.sheetMode == BottomSheetMode.WRAP) {
                    if (progress > 0.4f) {
                        viewModel.sheetState.postValue(SheetState.FULL)
                    } else {
                        viewModel.sheetState.postValue(SheetState.SUMMARY)
                    }
                } else if (viewModel.sheetMode == BottomSheetMode.EXPANDED) {
                    if (progress < 0.6f) {
                        viewModel.sheetState.postValue(SheetState.SUMMARY)
                    } else {
                        viewModel.sheetState.postValue(SheetState.FULL)
                    }
                }
            }

            override fun onTransitionCompleted(motionLayout: MotionLayout?, currentId: Int) {}

            override fun onTransitionTrigger(
                motionLayout: MotionLayout?,
                triggerId: Int,
                positive: Boolean,
                progress: Float
            ) {}
        }
        binding.motionLayout.addTransitionListener(listener)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The result of the base call is discarded; the view returned is the one built from this
        // binding.
        super.onCreateView(inflater, container, savedInstanceState)

        binding = DataBindingUtil.inflate<FragmentPickupAddressBinding>(
            inflater,
            R.layout.fragment_pickup_address,
            container,
            false
        ).apply {
            sheetComposeView.setContent {
                AppTheme {
                    PickupSheetContent(this@PickupAddressFragment)
                }
            }

            bannerComposeView.setContent {
                AppTheme {
                    PickupBannerContent(this@PickupAddressFragment)
                }
            }

            pickupFooterComposeView.setContent {
                AppTheme {
                    PickupFooterContent(this@PickupAddressFragment)
                }
            }

            scrollView.setOnScrollChangeListener(ScrollChangeListener())
        }

        // On restore, the progress defaults to the current field if the key is missing. Collectors
        // launched in viewModelScope outlive the view, so setup runs once per view model to
        // avoid duplicate collectors.
        if (savedInstanceState != null) {
            bottomSheetProgress = savedInstanceState.getFloat(BOTTOM_SHEET_EXPANSION_PROGRESS, bottomSheetProgress)
            // Going back through the setter also restores sheet mode when the saved value is
            // exactly 0 or 1 and moves the layout to match.
            setBottomSheetProgress(bottomSheetProgress)
            // Wrapped in Event so the restore signal is handled once by handleSheetState, which is
            // attached further down.
            viewModel.sheetEvent.postValue(Event(SheetRestored))
        }
        if (!viewModel.initialized) {
            val addressViewModel = viewModel
            addressViewModel.initialize()
            addressViewModel.destinationPrompt.postValue(
                ClickableLabel(
                    addressViewModel.getString(R.string.pickup_screen_label_anonymousEnterDestination)
                ) { addressViewModel.onEnterDestinationClicked() }
            )
            val locationViewModel = addressViewModel.locationViewModel
            locationViewModel.state.postValue(Event(LocationRequested))
            // Loading runs on the IO dispatcher in the location view model's own scope, so it is
            // not cancelled when this view is destroyed.
            locationViewModel.viewModelScope.launch(Dispatchers.IO) {
                locationViewModel.loadCurrentLocation()
            }
            // Reset runs before the camera callback is assigned, so the new callback is the one in
            // force after setup.
            addressViewModel.mapDelegate.reset()
            addressViewModel.mapDelegate.onCameraMoved = { addressViewModel.onMapCameraMoved() }
            // snapshotFlow emits the current query and then each new distinct value of the Compose
            // state it reads, so every edit starts a search in the view model's scope.
            snapshotFlow { addressViewModel.pickupQuery }
                .onEach { addressViewModel.searchPickup(it) }
                .launchIn(addressViewModel.viewModelScope)
            snapshotFlow { addressViewModel.destinationQuery }
                .onEach { addressViewModel.searchDestination(it) }
                .launchIn(addressViewModel.viewModelScope)
            // The map moves to the argument location only during first setup, so a view model that
            // is already set up keeps its camera position.
            val args: PickupAddressArgs by navArgs()
            viewModel.mapDelegate.moveTo(args.location)
        }

        // Unlike the setup above, this runs every time the view is created.
        bookingViewModel.refreshPickup()

        binding.apply {
            // Without a lifecycle owner, LiveData used in layout binding expressions would not
            // update the views.
            lifecycleOwner = viewLifecycleOwner
            viewModel = this@PickupAddressFragment.viewModel
        }

        // Observers bound to viewLifecycleOwner are removed when the view is destroyed, so adding
        // them again here for each new view does not stack them.
        viewModel.message.observe(viewLifecycleOwner, ::showMessage)
        favouriteActionsViewModel.actionEffect.observe(viewLifecycleOwner, ::showEffect)
        binding.sheetComposeView.setOnClickListener { showEnterDestinationEffect() }

        viewModel.locationViewModel.loading.observe(viewLifecycleOwner, ::showLoading)
        viewModel.locationViewModel.message.observe(viewLifecycleOwner, ::showMessage)
        viewModel.locationViewModel.state.observe(viewLifecycleOwner, ::handleState)

        bookingViewModel.effect.observe(viewLifecycleOwner, ::showEffect)
        bookingViewModel.bookingTypePrebook.observe(viewLifecycleOwner, ::setBookingTypePrebook)
        bookingViewModel.loading.observe(viewLifecycleOwner, ::showLoading)
        bookingViewModel.message.observe(viewLifecycleOwner, ::showMessage)
        viewModel.locationViewModel.dialog.observe(viewLifecycleOwner, DialogHelper.Observer())

        observeLocationPermissions(viewModel.locationViewModel, context, viewLifecycleOwner)

        viewModel.sheetEvent.observe(viewLifecycleOwner, ::handleSheetState)
        viewModel.pickupEffect.observe(viewLifecycleOwner, ::showEffect)
        binding.mapOverlayComposeView.setContent {
            AppTheme(true) {
                MapOverlayContent()
            }
        }
        binding.bottomSheetComposeView.setContent {
            AppTheme(true) {
                BottomSheetContent()
            }
        }
        binding.footerComposeView.setContent {
            AppTheme(true) {
                FooterContent()
            }
        }

        return binding.root
    }

    override fun onDestroyView() {
        // Clears the pickup selection on the shared booking view model when this view goes away;
        // postValue means observers see null only after a later main-thread dispatch.
        bookingViewModel.pickupAddress.postValue(null)
        bookingViewModel.pickupFavoriteAddressId.postValue(null)
        bookingViewModel.pickupFavouriteSaved.postValue(null)
        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // Only passes the result on to the base class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after view creation.
        viewModel.refresh()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the progress before the base call so it is stored with the rest of the fragment
        // state.
        outState.putFloat(BOTTOM_SHEET_EXPANSION_PROGRESS, bottomSheetProgress)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Removes any observers on googleMapInteractionActive that were registered with the view
        // lifecycle owner once the view has been created.
        viewModel.googleMapInteractionActive.removeObservers(viewLifecycleOwner)
    }

    companion object {
        /**
         * Bundle key shared by onSaveInstanceState and the restore step in onCreateView.
         */
        private const val BOTTOM_SHEET_EXPANSION_PROGRESS = "BOTTOM_SHEET_EXPANSION_PROGRESS"
    }
}
