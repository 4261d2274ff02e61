/*
 * Supplies the base pairing payment authorization screen with its primary and secondary texts,
 * both read from this fragment's navigation arguments.
 */
package com.belronex.passengerapp.presentation.booking.pairing.paymentauthorization

import androidx.navigation.fragment.navArgs
import authorization.BasePairingPaymentAuthorizationFragment
import authorization.PairingPaymentAuthorizationArgs
import authorization.PairingPaymentAuthorizationBinding

class PairingPaymentAuthorizationFragment :
    BasePairingPaymentAuthorizationFragment<PairingPaymentAuthorizationBinding>(PairingPaymentAuthorizationBinding::class.java) {

    override val secondaryText: String
        get() {
            // The delegate is local, so every read of the property builds it again and reparses
            // the arguments; navArgs throws if the fragment has none.
            val args: PairingPaymentAuthorizationArgs by navArgs()
            return args.secondaryValue
        }

    override val primaryText: String
        get() {
            val args: PairingPaymentAuthorizationArgs by navArgs()
            return args.primaryValue
        }
}
