/*
 * Gives the base delivery payment authorization screen its primary and secondary texts, both read
 * from this fragment's navigation arguments.
 */
package com.belronex.passengerapp.presentation.booking.paymentauthorization

import androidx.navigation.fragment.navArgs
import authorization.BaseDeliveryPaymentAuthorizationFragment
import authorization.DeliveryPaymentAuthorizationArgs
import authorization.DeliveryPaymentAuthorizationBinding

class DeliveryPaymentAuthorizationFragment :
    BaseDeliveryPaymentAuthorizationFragment<DeliveryPaymentAuthorizationBinding>(DeliveryPaymentAuthorizationBinding::class.java) {

    override val secondaryText: String
        get() {
            // A local delegate means every property read rebuilds it and reparses the arguments;
            // navArgs throws if the fragment was given no arguments.
            val args: DeliveryPaymentAuthorizationArgs by navArgs()
            return args.secondaryValue
        }

    override val primaryText: String
        get() {
            val args: DeliveryPaymentAuthorizationArgs by navArgs()
            return args.primaryValue
        }
}
