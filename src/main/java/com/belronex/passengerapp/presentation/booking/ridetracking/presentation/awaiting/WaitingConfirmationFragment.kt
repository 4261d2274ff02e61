/*
 * Shows the waiting-for-confirmation screen. onCreateView inflates a data-binding layout, hosts
 * WaitingConfirmationScreen with a remembered WaitingConfirmationCallback, and observes
 * confirmationState on the view lifecycle. onViewCreated starts waiting and tells the navigator
 * the screen exists. onResume refreshes the view model each time the fragment returns to the
 * foreground.
 */
package com.belronex.passengerapp.presentation.booking.ridetracking.presentation.awaiting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.databinding.DataBindingUtil
import com.apcurium.MK.BLDurham.R
import confirmation.WaitingConfirmationScreen
import databinding.WaitingConfirmationBinding
import observers.StateObserver
import ridetracking.BaseWaitingFragment
import ridetracking.WaitingConfirmationViewModel

class WaitingConfirmationFragment : BaseWaitingFragment<WaitingConfirmationViewModel>(WaitingConfirmationViewModel::class.java) {

    override val isSkipBackNavigation: Boolean
        get() = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val binding = DataBindingUtil.inflate<WaitingConfirmationBinding>(
            inflater, R.layout.fragment_waiting_confirmation, container, false
        ).apply {
            lifecycleOwner = viewLifecycleOwner
        }
        binding.composeView.setContent {
            WaitingConfirmationScreen(
                viewModel = viewModel,
                onAction = remember(this) {
                    WaitingConfirmationCallback(
                        this@WaitingConfirmationFragment
                    )
                }
            )
        }
        viewModel.confirmationState.observe(viewLifecycleOwner, StateObserver(this, 8))

        return binding.root
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This runs on each view creation, so waiting starts again whenever the view is rebuilt,
        // for example after a back-stack return.
        viewModel.startWaiting()
        navigator.onScreenCreated()
    }
}
