/*
 * Hands vehicle-list navigation arguments to its view model. setupViewModel parses VehicleListArgs
 * through VehicleListArgumentsProvider and forwards vehicleArgs.
 */
package com.belronex.passengerapp.presentation.booking.offer.offers

import androidx.navigation.NavArgsLazy
import offervehicles.BaseVehicleListFragment
import offervehicles.OfferVehicleListViewModel
import offervehicles.VehicleListArgs

class OfferVehicleListFragment : BaseVehicleListFragment<OfferVehicleListViewModel>(OfferVehicleListViewModel::class.java) {

    override fun setupViewModel() {
        // Parsing happens on first access on the next line, and null fragment arguments throw
        // IllegalStateException there.
        val args: VehicleListArgs by NavArgsLazy(VehicleListArgs::class, VehicleListArgumentsProvider(this))
        viewModel.setVehicleArgs(args.vehicleArgs)
    }
}
