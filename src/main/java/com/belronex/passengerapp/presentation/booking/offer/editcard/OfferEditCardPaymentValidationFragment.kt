/*
 * Passes navigation arguments to the payment validation view model. When the base calls
 * setupViewModel, it parses PaymentValidationArgs through PaymentValidationArgumentsProvider and
 * forwards paymentValidationArgs; the theme comes from themeResId().
 */
package com.belronex.passengerapp.presentation.booking.offer.editcard

import androidx.navigation.NavArgsLazy
import offereditcard.OfferEditCardPaymentValidationViewModel
import offereditcard.PaymentValidationArgs
import paymentvalidation.BasePaymentValidationFragment

class OfferEditCardPaymentValidationFragment : BasePaymentValidationFragment<OfferEditCardPaymentValidationViewModel>(
    OfferEditCardPaymentValidationViewModel::class.java
) {

    override fun setupViewModel() {
        // Parsing happens on first access in the next statement, which throws
        // IllegalStateException if the fragment has no arguments.
        val args: PaymentValidationArgs by NavArgsLazy(
            PaymentValidationArgs::class,
            PaymentValidationArgumentsProvider(this)
        )
        viewModel.setPaymentArgs(args.paymentValidationArgs)
    }

    override fun getTheme(): Int = themeResId()
}
