package com.belronex.passengerapp.presentation.booking.paymentauthorization

import androidx.navigation.fragment.navArgs
import authorization.BaseBookingPaymentAuthorizationFragment
import authorization.BookingPaymentAuthorizationBinding
import authorization.BookingPaymentAuthorizationViewModel

class BookingPaymentAuthorizationFragment :
    BaseBookingPaymentAuthorizationFragment<BookingPaymentAuthorizationBinding>(BookingPaymentAuthorizationBinding::class.java) {

    override val secondaryText: String
        get() {
            // A new navArgs delegate is made on every read of this property. It throws when the
            // fragment was opened without arguments.
            val viewModelArgs: BookingPaymentAuthorizationViewModel by navArgs()
            return viewModelArgs.secondaryValue
        }

    override val primaryText: String
        get() {
            val viewModelArgs: BookingPaymentAuthorizationViewModel by navArgs()
            return viewModelArgs.primaryValue
        }
}
