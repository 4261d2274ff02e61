package com.belronex.passengerapp.presentation.booking.confirmation

import pn.EditPrebookingFlightTrackerViewModel
import pn.FlightTrackerEditBaseFragment

/**
 * Adds nothing; all behaviour comes from FlightTrackerEditBaseFragment with this view model.
 */
class EditPrebookingConfirmationFlightTrackerFragment : FlightTrackerEditBaseFragment<EditPrebookingFlightTrackerViewModel>(
    EditPrebookingFlightTrackerViewModel::class.java,
)
