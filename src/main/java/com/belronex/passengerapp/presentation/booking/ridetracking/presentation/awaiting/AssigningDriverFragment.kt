/*
 * Shows the assigning-driver screen while the view model polls. onCreateView inflates a
 * data-binding layout and observes assignmentState with a DriverAssignmentObserver. It then tells
 * the navigator the screen exists and hosts AssigningDriverScreen with a remembered
 * AssigningDriverCallback. Polling follows visibility: onPause stops it and drops the poll timer,
 * and onResume refreshes and may launch startPolling on an IO coroutine. Whether that launch
 * happens depends on PollingState.isStarted, a flag that lives outside this fragment.
 */
package com.belronex.passengerapp.presentation.booking.ridetracking.presentation.awaiting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.viewModelScope
import assigning.AssigningDriverScreen
import base.DriverAssignmentObserver
import com.apcurium.MK.BLDurham.R
import databinding.AssigningDriverBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ridetracking.AssigningDriverViewModel
import ridetracking.BaseRideTrackingFragment
import tracking.PollingState

class AssigningDriverFragment: BaseRideTrackingFragment<AssigningDriverViewModel>(AssigningDriverViewModel::class.java) {

    override val isSkipBackNavigation: Boolean
        get() = false

    override val isKeepScreenOn: Boolean
        get() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = DataBindingUtil.inflate<AssigningDriverBinding>(
            inflater, R.layout.fragment_assigning_driver, container, false
        ).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        // The observer is bound to the view lifecycle, so it is removed with the view and a
        // recreated view does not stack observers.
        viewModel.assignmentState.observe(viewLifecycleOwner, DriverAssignmentObserver(this, 13))

        navigator.onScreenCreated()
        binding.composeView.setContent {
            AssigningDriverScreen(
                viewModel = viewModel,
                onAction = remember(this) {
                    // The callback is keyed on the fragment, so the same object is kept across
                    // recompositions.
                    AssigningDriverCallback(this)
                }
            )
        }

        return binding.root
    }

    override fun onPause() {
        super.onPause()
        viewModel.stopPolling()
        // The ?. skips cancelling when no timer exists. Setting the field to null leaves nothing
        // held while paused.
        viewModel.pollTimer?.cancel()
        viewModel.pollTimer = null
    }

    override fun onResume() {
        super.onResume()
        // This runs on every resume, including the first, so polling starts again after onPause.
        viewModel.refresh()
        // Start polling only once; the flag is shared across instances
        if (!PollingState.isStarted) {
            PollingState.isStarted = true
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.startPolling()
            }
        }
    }
}
