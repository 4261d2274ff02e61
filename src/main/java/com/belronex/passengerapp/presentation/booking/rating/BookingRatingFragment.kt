/*
 * Shows a booking's rating screen, with setup taken from BaseRatingFragment.
 */
package com.belronex.passengerapp.presentation.booking.rating

import android.os.Bundle
import android.view.View
import androidx.navigation.fragment.navArgs
import rating.BaseRatingFragment
import rating.BookingRatingArgs
import rating.BookingRatingViewModel

class BookingRatingFragment : BaseRatingFragment<BookingRatingViewModel>(BookingRatingViewModel::class.java) {

    private val args: BookingRatingArgs by navArgs()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The id is set before super is called, so it is already on the view model when the base
        // class's onViewCreated runs.
        viewModel.bookingId = args.bookingId
        super.onViewCreated(view, savedInstanceState)
    }
}
