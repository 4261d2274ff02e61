/*
 * Pairing destination map fragment: it adds an observer for favourite-action events and pushes the
 * base map's content down with a top padding.
 */
package com.belronex.passengerapp.presentation.booking.pairing.finalization.destination

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier

import theme.Dimens

import observers.IndexedObserver

import pairingmap.BasePairingMapFragment
import pairingmap.PairingDestinationViewModel

import favourites.FavouriteActionsViewModel

class PairingDestinationFragment : BasePairingMapFragment<PairingDestinationViewModel>(PairingDestinationViewModel::class.java) {

    /**
     * This must be assigned before onCreateView, because reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var favouriteActionsViewModel: FavouriteActionsViewModel

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The observer is registered before the base class builds the view. It is bound to
        // viewLifecycleOwner, so it is removed with the view and added again each time the view is
        // recreated.
        favouriteActionsViewModel.favouriteActionEvent.observe(viewLifecycleOwner, IndexedObserver(this, 4))

        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @SuppressLint("ModifierFactoryExtensionFunction")
    override fun getMapModifier(): Modifier {
        return Modifier.padding(top = Dimens.pairingMapTopPadding)
    }
}
