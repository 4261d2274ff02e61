/*
 * Dialog-themed payment-validation screen whose only setup passes the id from its navigation
 * arguments to EditCardPaymentValidationViewModel.initialize.
 */
package com.belronex.passengerapp.presentation.booking.delivery.editcard

import androidx.navigation.fragment.navArgs
import deliveryeditcard.BaseFragment
import deliveryeditcard.EditCardPaymentValidationArgs
import deliveryeditcard.EditCardPaymentValidationViewModel

class DeliveryEditCardPaymentValidationFragment :
    BaseFragment<EditCardPaymentValidationViewModel>(EditCardPaymentValidationViewModel::class.java) {

    override fun initViewModel() {
        // The delegate is local, so the arguments are read afresh each time initViewModel runs.
        val args by navArgs<EditCardPaymentValidationArgs>()
        viewModel().initialize(args.id)
    }

    override fun getTheme(): Int = dialogTheme()
}
