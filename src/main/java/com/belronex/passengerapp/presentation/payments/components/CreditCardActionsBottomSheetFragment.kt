/*
 * Shows a bottom sheet for one credit card: the card from the navigation arguments is stored on a
 * view model held in the hosting activity's store.
 */
package com.belronex.passengerapp.presentation.payments.components

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.navArgs
import creditcard.BaseBottomSheetFragment
import creditcard.CreditCardActionsArgs
import creditcard.CreditCardActionsViewModel

internal class CreditCardActionsBottomSheetFragment : BaseBottomSheetFragment<CreditCardActionsViewModel>(CreditCardActionsViewModel::class.java) {

    // The view model is shared with the hosting activity
    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args: CreditCardActionsArgs by navArgs()
        // Set before super.onViewCreated so the card is already on the view model when the base
        // setup runs.
        viewModel.card = args.card
        super.onViewCreated(view, savedInstanceState)
    }
}
