/*
 * Bottom sheet for offer credit card actions: the card from its navigation arguments goes into an
 * activity-scoped view model before the base class sets up the view.
 */
package com.belronex.passengerapp.presentation.booking.payments.components

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.navArgs
import creditcard.BaseOfferCreditCardActionsBottomSheetFragment
import creditcard.OfferCreditCardActionsArgs
import creditcard.OfferCreditCardActionsViewModel

class OfferCreditCardActionsBottomSheetFragment :
    BaseOfferCreditCardActionsBottomSheetFragment<OfferCreditCardActionsViewModel>(OfferCreditCardActionsViewModel::class.java) {

    /**
     * The activity's store is used instead of this sheet's own, so the view model outlives the
     * sheet.
     */
    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val cardArgs: OfferCreditCardActionsArgs by navArgs()
        // Runs ahead of super.onViewCreated so the base class's setup already sees the card.
        viewModel.card = cardArgs.card
        super.onViewCreated(view, savedInstanceState)
    }
}
