/*
 * Shows the no-coverage error for an offer. The base fragment builds the view, and this fragment
 * then gives the offer id from its navigation arguments to the model.
 */
package com.belronex.passengerapp.presentation.booking.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavArgsLazy
import offeraddress.AddressNoCoverageArgs
import offeraddress.AddressNoCoverageViewModel
import offeraddress.NoCoverageBaseFragment

class AddressNoCoverageOnOfferErrorFragment :
    NoCoverageBaseFragment<AddressNoCoverageViewModel>(AddressNoCoverageViewModel::class.java) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The arguments are resolved lazily after super has run. If the arguments bundle is null,
        // the lookup throws IllegalStateException, so no offer id is set.
        val args by NavArgsLazy(AddressNoCoverageArgs::class) {
            arguments ?: throw IllegalStateException("Fragment $this has null arguments")
        }
        model.setOfferId(args.offerId)
        // The value super returns is ignored, and the base binding's root becomes the fragment's
        // view.
        return binding.root
    }
}
