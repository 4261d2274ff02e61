/*
 * Bottom sheet for delivery credit card actions: it copies the card from its navigation arguments
 * into a view model held in the activity's store, then hands setup to the base class.
 */
package com.belronex.passengerapp.presentation.booking.payments.components

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.navArgs
import creditcard.BaseDeliveryCreditCardActionsBottomSheetFragment
import creditcard.DeliveryCreditCardActionsArgs
import creditcard.DeliveryCreditCardActionsViewModel

class DeliveryCreditCardActionsBottomSheetFragment :
    BaseDeliveryCreditCardActionsBottomSheetFragment<DeliveryCreditCardActionsViewModel>(DeliveryCreditCardActionsViewModel::class.java) {

    /**
     * The activity's store replaces this sheet's own, so the view model lasts as long as the
     * activity.
     */
    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val cardArgs: DeliveryCreditCardActionsArgs by navArgs()
        // Set before super.onViewCreated so the card is already in place when the base setup runs.
        viewModel.card = cardArgs.card
        super.onViewCreated(view, savedInstanceState)
    }
}
