/*
 * Passes navigation arguments to the edit-card view model. When the base calls setupViewModel, it
 * parses OfferEditCardArgs and forwards their paymentArgs; the theme comes from themeResId().
 */
package com.belronex.passengerapp.presentation.booking.offer.editcard

import androidx.navigation.NavArgsLazy
import offereditcard.BaseEditCardFragment
import offereditcard.OfferEditCardArgs
import offereditcard.OfferEditCardViewModel

class OfferEditCardFragment : BaseEditCardFragment<OfferEditCardViewModel>(OfferEditCardViewModel::class.java) {

    override fun setupViewModel() {
        // NavArgsLazy parses on first access, so a fragment with no arguments throws
        // IllegalStateException on the next line.
        val args: OfferEditCardArgs by NavArgsLazy(OfferEditCardArgs::class, FragmentArgumentsProvider(this))
        viewModel.setPaymentArgs(args.paymentArgs)
    }

    override fun getTheme(): Int = themeResId()
}
