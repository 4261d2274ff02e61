/*
 * Payment-validation bottom sheet for a card being edited during pairing: once the base signals
 * that arguments are ready, the card from the navigation arguments becomes the card to validate.
 * The theme comes from the base class.
 */
package com.belronex.passengerapp.presentation.booking.pairing.editcard

import androidx.navigation.fragment.navArgs

import pairingeditcard.PairingEditCardPaymentValidationFragmentArgs
import pairingeditcard.PairingEditCardPaymentValidationViewModel

import cardvalidation.BasePaymentValidationBottomSheetFragment

class PairingEditCardPaymentValidationFragment : BasePaymentValidationBottomSheetFragment<PairingEditCardPaymentValidationViewModel>(PairingEditCardPaymentValidationViewModel::class.java) {
    override fun onValidationArgumentsReady() {
        val args by navArgs<PairingEditCardPaymentValidationFragmentArgs>()
        getValidationViewModel().setCardToValidate(args.argCardEntity)
    }

    override fun getTheme(): Int {
        return getValidationTheme()
    }
}
