/*
 * Supplies OfferDateViewModel's class to its base bottom sheet fragment and adds no behavior of
 * its own.
 */
package com.belronex.passengerapp.presentation.booking.offer.date

import offerdate.BaseBottomSheetFragment
import offerdate.OfferDateViewModel

class OfferDateBottomSheetFragment : BaseBottomSheetFragment<OfferDateViewModel>(OfferDateViewModel::class.java)
