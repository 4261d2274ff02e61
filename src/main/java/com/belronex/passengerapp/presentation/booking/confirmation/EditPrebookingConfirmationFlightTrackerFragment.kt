/*
 * Binds the base flight-tracker editing screen to EditPrebookingFlightTrackerViewModel without
 * adding any behaviour.
 */
package com.belronex.passengerapp.presentation.booking.confirmation

import prebooking.EditPrebookingFlightTrackerViewModel
import prebooking.FlightTrackerEditBaseFragment

class EditPrebookingConfirmationFlightTrackerFragment : FlightTrackerEditBaseFragment<EditPrebookingFlightTrackerViewModel>(
    EditPrebookingFlightTrackerViewModel::class.java,
)
