package com.belronex.passengerapp.presentation.booking.paymentauthorization

import androidx.navigation.fragment.navArgs
import authorization.BaseDeliveryPaymentAuthorizationFragment
import authorization.DeliveryPaymentAuthorizationBinding
import authorization.DeliveryPaymentAuthorizationViewModel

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
