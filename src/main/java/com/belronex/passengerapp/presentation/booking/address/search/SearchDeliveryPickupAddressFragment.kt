/*
 * Configures the delivery pickup address search. It pads the top of the base search content and
 * subscribes a DeliveryPickupObserver to the favourite actions before the base view is created.
 */
package com.belronex.passengerapp.presentation.booking.address.search

import addresssearch.BaseDeliveryPickupSearchFragment
import addresssearch.DeliveryPickupSearchViewModel
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import favouriteactions.FavouriteActionsViewModel
import observers.DeliveryPickupObserver
import theme.Dimens

class SearchDeliveryPickupAddressFragment : BaseDeliveryPickupSearchFragment<DeliveryPickupSearchViewModel>(
    DeliveryPickupSearchViewModel::class.java,
) {

    /**
     * Needs to be set before onCreateView. Otherwise the lateinit read throws
     * UninitializedPropertyAccessException.
     */
    lateinit var favouriteActionsViewModel: FavouriteActionsViewModel

    @SuppressLint(value = ["ModifierFactoryExtensionFunction"])
    override fun getModifier(): Modifier {
        return Modifier.padding(top = Dimens.searchContentTopPadding)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The subscription lives only as long as the view lifecycle. This fragment and the
        // constant 4 are handed to the observer before super creates the view.
        favouriteActionsViewModel.favouriteActions.observe(
            viewLifecycleOwner,
            DeliveryPickupObserver(this, 4),
        )
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
