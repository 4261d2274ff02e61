/*
 * Configures the pickup address search reached from prebooking confirmation. It applies the shared
 * top padding to the base search content and subscribes a PrebookingPickupObserver to the
 * favourite actions ahead of base view creation.
 */
package com.belronex.passengerapp.presentation.booking.address.search

import addresssearch.BasePrebookingPickupSearchFragment
import addresssearch.PrebookingPickupSearchViewModel
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import favouriteactions.FavouriteActionsViewModel
import observers.PrebookingPickupObserver
import theme.Dimens

class SearchPrebookingConfirmationPickupAddressFragment :
    BasePrebookingPickupSearchFragment<PrebookingPickupSearchViewModel>(
        PrebookingPickupSearchViewModel::class.java,
    ) {

    /**
     * Must be set before onCreateView, because an unassigned lateinit read throws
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
        // Bound to the view lifecycle, so updates stop once the view is destroyed. The observer
        // gets this fragment and the constant 2, and it is registered before super runs.
        favouriteActionsViewModel.favouriteActions.observe(
            viewLifecycleOwner,
            PrebookingPickupObserver(this, 2),
        )
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
