package com.belronex.passengerapp.presentation.booking.pairing.paymentauthorization

import androidx.navigation.fragment.navArgs
import authorization.BasePairingPaymentAuthorizationFragment
import authorization.PairingPaymentAuthorizationBinding
import authorization.PairingPaymentAuthorizationViewModel

class PairingPaymentAuthorizationFragment :
    BasePairingPaymentAuthorizationFragment<PairingPaymentAuthorizationBinding>(PairingPaymentAuthorizationBinding::class.java) {

    override val secondaryText: String
        get() {
            // The delegate is declared inside the getter, so each read parses the fragment
            // arguments again. navArgs throws if the fragment has no arguments.
            val viewModelArgs: PairingPaymentAuthorizationViewModel by navArgs()
            return viewModelArgs.secondaryValue
        }

    override val primaryText: String
        get() {
            val viewModelArgs: PairingPaymentAuthorizationViewModel by navArgs()
            return viewModelArgs.primaryValue
        }
}
