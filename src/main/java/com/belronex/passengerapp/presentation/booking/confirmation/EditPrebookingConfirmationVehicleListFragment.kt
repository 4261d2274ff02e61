/*
 * Shows the base vehicle list for editing a prebooking and preselects the vehicle whose id arrives
 * in the navigation arguments.
 */
package com.belronex.passengerapp.presentation.booking.confirmation

import androidx.navigation.NavArgsLazy
import prebooking.EditPrebookingVehicleListViewModel
import prebooking.VehicleListArgs
import vehiclelist.VehicleListBaseFragment

class EditPrebookingConfirmationVehicleListFragment :
    VehicleListBaseFragment<EditPrebookingVehicleListViewModel>(
        EditPrebookingVehicleListViewModel::class.java,
    ) {

    override fun loadVehicles() {
        // The arguments are resolved lazily. A null arguments bundle throws IllegalStateException
        // before any selection is made.
        val vehicleListArgs by NavArgsLazy(VehicleListArgs::class) {
            arguments ?: throw IllegalStateException("Fragment $this has null arguments")
        }
        // Nothing is fetched here; the vehicle matching the argument id is selected in the base
        // adapter.
        adapter.select(vehicleListArgs.vehicleId)
    }
}
