package com.belronex.passengerapp.presentation.booking.confirmation

import i4.f
import pn.EditPrebookingVehicleListViewModel
import pn.VehicleListArgs
import qp.VehicleListBaseFragment

class EditPrebookingConfirmationVehicleListFragment :
    VehicleListBaseFragment<EditPrebookingVehicleListViewModel>(
        EditPrebookingVehicleListViewModel::class.java,
    ) {

    /**
     * Null fragment arguments throw IllegalStateException. Otherwise the adapter selects the
     * vehicle id from the arguments.
     */
    override fun loadVehicles() {
        val vehicleListArgs by f(VehicleListArgs::class) {
            arguments ?: throw IllegalStateException("Fragment $this has null arguments")
        }
        adapter.select(vehicleListArgs.vehicleId)
    }
}
