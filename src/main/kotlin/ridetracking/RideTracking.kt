/*
 * Bottom-sheet fragments shown while a ride is under way, and the view model that polls that ride.
 * BaseRideTrackingFragment keeps the sheet expanded and fixed and keeps the screen on. It hides
 * the booking screen's buttons on every resume and can turn back presses into a return to the
 * pickup screen. BaseWaitingFragment adds a notification-permission prompt on API 33 and later.
 * RideTrackingViewModel calls OfferRepository.ride() once a second from a timer thread and posts
 * each Ride. It stops when the status is COMPLETED or a call throws, and the exception's message
 * goes to message.
 */
package ridetracking

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.activity.addCallback
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import bookingscreen.BookingViewModel
import bookingscreen.Car
import bookingsheet.BottomSheetFragment
import bottomsheet.BottomSheetMode
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.OfferRepository
import com.belronex.passengerapp.presentation.booking.BookingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import tracking.PollingState
import java.util.Timer
import kotlin.concurrent.timer

/**
 * Both waiting screens use one view model class; these aliases only name the role each plays.
 */
typealias WaitingConfirmationViewModel = RideTrackingViewModel
typealias AssigningDriverViewModel = RideTrackingViewModel

abstract class BaseRideTrackingFragment<T : ViewModel>(viewModelClass: Class<T>) : BottomSheetFragment<T>(viewModelClass) {

    /**
     * Used as the enabled flag of the back callback registered in onViewCreated: true sends back
     * presses to backToMap, false leaves normal back navigation.
     */
    abstract val isSkipBackNavigation: Boolean
    open val isKeepScreenOn = true

    /**
     * The cast is valid only while the fragment sits in a BookingActivity; before attachment,
     * requireActivity throws.
     */
    val navigator get() = (requireActivity() as BookingActivity).viewModel

    override val isBottomSheetStateInteractive = false

    override fun fetchBottomSheetMode() = BottomSheetMode.EXPANDED

    /**
     * A no-op, so the sheet's slide offset never changes the panel's padding.
     */
    override fun changePanelPadding(offset: Float) = Unit

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.keepScreenOn = isKeepScreenOn
        // Registered against viewLifecycleOwner, so the callback is removed with the view and is
        // not stacked when the view is created again.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, isSkipBackNavigation) { backToMap() }
    }

    /**
     * Lets subclasses call onScreenCreated on the booking view model to hide its buttons as their
     * screen appears.
     */
    fun BookingViewModel.onScreenCreated() = hideAllButtons()

    /** The booking screen shows its order buttons again as it resumes; under a ride they stay hidden. */
    override fun onResume() {
        super.onResume()
        navigator.hideAllButtons()
    }

    fun backToMap() {
        // Pops every destination above pickup_address and keeps that one (inclusive is false); if
        // it is not on the back stack, nothing is popped.
        findNavController().popBackStack(R.id.pickup_address, false)
    }
}

/** The screen after an order: once, it asks for the notifications that the ride's updates need. */
abstract class BaseWaitingFragment<T : ViewModel>(viewModelClass: Class<T>) : BaseRideTrackingFragment<T>(viewModelClass) {

    /**
     * The flag lives on the fragment instance, not its view, so a view created again after
     * returning from the permission screen does not open it a second time.
     */
    private var asked = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // prompt.
        if (!asked && Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(view.context, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) findNavController().navigate(R.id.notification_permission)
        // Set whether or not the prompt opened, so later views of this instance never check again.
        asked = true
    }
}

/** A placed booking as it goes on. */
data class Ride(val status: String, val car: Car?)

/** Polls the ride ordered last. */
class RideTrackingViewModel(private val offers: OfferRepository) : ViewModel() {

    /**
     * Holds the latest polled Ride; written with postValue because the writers are the timer
     * thread and IO coroutines.
     */
    val confirmationState = MutableLiveData<Ride>()
    /**
     * The same LiveData under a second name, so both waiting screens observe one stream.
     */
    val assignmentState get() = confirmationState
    val message = MutableLiveData<String>()
    var pollTimer: Timer? = null

    fun startWaiting() = startPolling()

    fun startPolling() {
        // The first poll runs after 1000 ms and then every 1000 ms, on a daemon thread that does
        // not keep the process alive.
        pollTimer = timer(daemon = true, initialDelay = 1000, period = 1000) { poll() }
    }

    fun stopPolling() {
        // Clears the process-wide flag; the safe call skips cancel when no timer was started.
        PollingState.isStarted = false
        pollTimer?.cancel()
    }

    fun refresh() {
        // A single poll off the main thread, apart from the timer; it still stops the timer on
        // COMPLETED or on an error.
        viewModelScope.launch(Dispatchers.IO) { poll() }
    }

    private fun poll() = try {
        // also runs before postValue, so the COMPLETED ride is still posted after the timer is
        // cancelled.
        confirmationState.postValue(offers.ride().also { if (it.status == "COMPLETED") stopPolling() })
    } catch (e: Exception) {
        message.postValue(e.message)
        stopPolling()
    }

    /**
     * Cancels the timer once the view model's owner is gone, so no poll outlives the screen.
     */
    override fun onCleared() = stopPolling()
}
