/*
 * Shows the pairing finalization screen in Compose and ties view-lifecycle observers to the view
 * model's screen and payment events. Each time the view is created, it starts IO loads of the
 * booking details and, if none is chosen yet, of the payment method. A Google Pay result becomes a
 * JSON token that is handed to the view model, and each resume triggers a refresh.
 */
package com.belronex.passengerapp.presentation.booking.pairing.finalization

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope

import com.google.android.gms.wallet.PaymentData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import livedataobservers.FragmentObserverGroup

import pairingfinalization.BasePairingFinalizationFragment
import pairingfinalization.PairingFinalizationScreen
import pairingfinalization.PairingFinalizationViewModel

import common.IndexedFragmentObserver

class PairingFinalizationFragment : BasePairingFinalizationFragment<PairingFinalizationViewModel>(PairingFinalizationViewModel::class.java) {

    /**
     * The activity's store lets a view model taken from it outlive this fragment and be shared
     * with other fragments of the same activity.
     */
    override fun getSharedViewModelStore(): ViewModelStore {
        return requireActivity().viewModelStore
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view built by the base class is discarded, and the ComposeView below is returned
        // instead.
        super.onCreateView(inflater, container, savedInstanceState)

        getViewModel().run {
            screenEvent.observe(viewLifecycleOwner, IndexedFragmentObserver(this@PairingFinalizationFragment, 10))

            paymentEvent.observe(viewLifecycleOwner, FragmentObserverGroup(this@PairingFinalizationFragment, 5))

            viewModelScope.launch(Dispatchers.IO) {
                loadBookingDetails()
            }

            // This is skipped once a method or an account is set, so recreating the view keeps the
            // choice already held by the view model.
            if (paymentMethod == null && paymentAccount == null) {
                viewModelScope.launch(Dispatchers.IO) {
                    loadPaymentMethod()
                }
            }
        }

        return ComposeView(requireContext()).apply {
            setContent {
                PairingFinalizationScreen(getViewModel())
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Result of the Google Pay payment data request
            555 -> {
                when (resultCode) {
                    // Other result codes, a null intent and an intent without payment data are all
                    // ignored.
                    Activity.RESULT_OK ->
                        data?.let { intent ->
                            PaymentData.getFromIntent(intent)?.apply {
                                getViewModel().run {
                                    // this@apply is needed because, inside run, this refers to the
                                    // view model.
                                    val token = this@apply.toJson()
                                    viewModelScope.launch(Dispatchers.IO) {
                                        initToken(token)
                                    }
                                }
                            }
                        }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // onActivityResult runs before onResume, so this refresh comes after the token launch but
        // may come before that launch finishes.
        getViewModel().refresh()
    }
}
