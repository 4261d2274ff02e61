/*
 * Shows the offer address screen by letting the base fragment build its view, then reading the
 * navigation arguments and passing the offer id to the model.
 */
package com.belronex.passengerapp.presentation.booking.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.navigation.NavArgsLazy
import offeraddress.AddressForOfferArgs
import offeraddress.AddressForOfferViewModel
import offeraddress.OfferBaseFragment

class AddressForOfferFragment : OfferBaseFragment<AddressForOfferViewModel>(AddressForOfferViewModel::class.java) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // The arguments are read only after super has run. A missing arguments bundle throws
        // IllegalStateException instead of passing on a null offer id.
        val args by NavArgsLazy(AddressForOfferArgs::class) {
            arguments ?: throw IllegalStateException("Fragment $this has null arguments")
        }
        model.setOfferId(args.offerId)
        // The view returned by super is discarded, and the base binding's root is returned in its
        // place.
        return binding.root
    }
}
