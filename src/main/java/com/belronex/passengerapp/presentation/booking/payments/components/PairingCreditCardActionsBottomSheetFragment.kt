/*
 * Bottom sheet for pairing credit card actions: it loads the card from its navigation arguments
 * into an activity-scoped view model, then lets the base class build the view.
 */
package com.belronex.passengerapp.presentation.booking.payments.components

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.navArgs
import creditcard.BasePairingCreditCardActionsBottomSheetFragment
import creditcard.PairingCreditCardActionsArgs
import creditcard.PairingCreditCardActionsViewModel

class PairingCreditCardActionsBottomSheetFragment :
    BasePairingCreditCardActionsBottomSheetFragment<PairingCreditCardActionsViewModel>(PairingCreditCardActionsViewModel::class.java) {

    /**
     * Returning the activity's store, not this sheet's own, keeps the view model alive for the
     * activity's lifetime.
     */
    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val cardArgs: PairingCreditCardActionsArgs by navArgs()
        // Assigned before super.onViewCreated so the card exists when the base setup runs.
        viewModel.card = cardArgs.card
        super.onViewCreated(view, savedInstanceState)
    }
}
