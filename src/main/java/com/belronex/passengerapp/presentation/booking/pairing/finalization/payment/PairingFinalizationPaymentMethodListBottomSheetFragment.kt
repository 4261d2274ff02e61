/*
 * Payment-method list bottom sheet for pairing finalization: it uses the activity's view model
 * store and observes credit-card action events from an activity-scoped view model.
 */
package com.belronex.passengerapp.presentation.booking.pairing.finalization.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelStore

import creditcard.CreditCardActionsViewModel

import pairingpayment.BasePaymentMethodListBottomSheetFragment
import pairingpayment.PairingFinalizationPaymentMethodListViewModel

import common.IndexedFragmentObserver
import common.ViewModelFactoryProvider

class PairingFinalizationPaymentMethodListBottomSheetFragment : BasePaymentMethodListBottomSheetFragment<PairingFinalizationPaymentMethodListViewModel>(PairingFinalizationPaymentMethodListViewModel::class.java) {

    /**
     * This must be assigned before creditCardActionsViewModel is first read in onCreateView.
     */
    lateinit var creditCardActionsViewModelFactory: ViewModelFactoryProvider<CreditCardActionsViewModel>

    /**
     * The view model is scoped to the activity, so every fragment there that uses it gets the same
     * instance and the same events. The factory is used only when the instance is first created.
     */
    private val creditCardActionsViewModel by activityViewModels<CreditCardActionsViewModel> { creditCardActionsViewModelFactory }

    override fun getSheetViewModelStore(): ViewModelStore {
        return requireActivity().viewModelStore
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The observer is bound to the view lifecycle, so it goes away together with the view.
        creditCardActionsViewModel.creditCardActionEvent.observe(viewLifecycleOwner, IndexedFragmentObserver(this, 11))

        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
