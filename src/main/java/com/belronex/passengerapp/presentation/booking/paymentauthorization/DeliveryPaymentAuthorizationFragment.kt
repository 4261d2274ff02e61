package com.belronex.passengerapp.presentation.booking.paymentauthorization

import androidx.navigation.fragment.navArgs
import to.BaseDeliveryPaymentAuthorizationFragment
import to.DeliveryPaymentAuthorizationBinding
import to.DeliveryPaymentAuthorizationViewModel

class DeliveryPaymentAuthorizationFragment :
    BaseDeliveryPaymentAuthorizationFragment<DeliveryPaymentAuthorizationBinding>(DeliveryPaymentAuthorizationBinding::class.java) {

    override val secondaryText: String
        get() {
            // Declaring the delegate inside the getter means the arguments are parsed on every
            // access. It fails if the fragment has no arguments.
            val viewModelArgs: DeliveryPaymentAuthorizationViewModel by navArgs()
            return viewModelArgs.secondaryValue
        }

    override val primaryText: String
        get() {
            val viewModelArgs: DeliveryPaymentAuthorizationViewModel by navArgs()
            return viewModelArgs.primaryValue
        }
}
