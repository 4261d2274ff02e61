/*
 * Shows the ride-tracking rating screen, built entirely on BaseRideRatingFragment.
 */
package com.belronex.passengerapp.presentation.booking.rating

import rating.BaseRideRatingFragment
import rating.RideTrackingRatingViewModel

class RideTrackingRatingFragment : BaseRideRatingFragment<RideTrackingRatingViewModel>(RideTrackingRatingViewModel::class.java)
