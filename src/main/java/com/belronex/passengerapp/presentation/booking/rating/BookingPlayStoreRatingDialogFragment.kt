/*
 * Declares a rating dialog whose behaviour comes from BaseDialogFragment.
 */
package com.belronex.passengerapp.presentation.booking.rating

import rating.BaseDialogFragment
import rating.BookingPlayStoreRatingViewModel

class BookingPlayStoreRatingDialogFragment :
    BaseDialogFragment<BookingPlayStoreRatingViewModel>(BookingPlayStoreRatingViewModel::class.java)
