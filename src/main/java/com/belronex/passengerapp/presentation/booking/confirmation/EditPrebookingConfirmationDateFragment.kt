/*
 * Binds the base date-editing screen to EditPrebookingDateViewModel and adds no behaviour of its
 * own.
 */
package com.belronex.passengerapp.presentation.booking.confirmation

import prebooking.DateEditBaseFragment
import prebooking.EditPrebookingDateViewModel

class EditPrebookingConfirmationDateFragment :
    DateEditBaseFragment<EditPrebookingDateViewModel>(
        EditPrebookingDateViewModel::class.java,
    )
