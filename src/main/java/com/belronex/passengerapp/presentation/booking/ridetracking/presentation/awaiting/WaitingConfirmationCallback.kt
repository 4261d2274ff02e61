/*
 * A callback that returns the ride-tracking fragment to the map when invoked. The same class is
 * also used under the assigning-driver name.
 */
package com.belronex.passengerapp.presentation.booking.ridetracking.presentation.awaiting

import ridetracking.BaseRideTrackingFragment

typealias AssigningDriverCallback = WaitingConfirmationCallback

class WaitingConfirmationCallback(private val fragment: BaseRideTrackingFragment<*>) : () -> Unit {
    override fun invoke() = fragment.backToMap()
}
