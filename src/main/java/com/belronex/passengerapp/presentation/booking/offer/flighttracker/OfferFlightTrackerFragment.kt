/*
 * Supplies OfferFlightTrackerViewModel's class to its base flight tracker fragment and adds no
 * behavior.
 */
package com.belronex.passengerapp.presentation.booking.offer.flighttracker

import offerflighttracker.BaseFlightTrackerFragment
import offerflighttracker.OfferFlightTrackerViewModel

class OfferFlightTrackerFragment : BaseFlightTrackerFragment<OfferFlightTrackerViewModel>(
    OfferFlightTrackerViewModel::class.java
)
