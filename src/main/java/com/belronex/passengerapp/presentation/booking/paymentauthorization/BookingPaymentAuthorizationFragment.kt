/*
 * Feeds the base booking payment authorization screen its primary and secondary texts, both taken
 * from this fragment's navigation arguments.
 */
package com.belronex.passengerapp.presentation.booking.paymentauthorization

import androidx.navigation.fragment.navArgs
import authorization.BaseBookingPaymentAuthorizationFragment
import authorization.BookingPaymentAuthorizationArgs
import authorization.BookingPaymentAuthorizationBinding

class BookingPaymentAuthorizationFragment :
    BaseBookingPaymentAuthorizationFragment<BookingPaymentAuthorizationBinding>(BookingPaymentAuthorizationBinding::class.java) {

    override val secondaryText: String
        get() {
            // Being local, the delegate is recreated on each access and reads the arguments bundle
            // anew; navArgs throws when no arguments are set.
            val args: BookingPaymentAuthorizationArgs by navArgs()
            return args.secondaryValue
        }

    override val primaryText: String
        get() {
            val args: BookingPaymentAuthorizationArgs by navArgs()
            return args.primaryValue
        }
}
