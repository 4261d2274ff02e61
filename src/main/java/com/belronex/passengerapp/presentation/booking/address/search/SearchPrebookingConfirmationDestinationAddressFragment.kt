/*
 * Configures the destination address search reached from prebooking confirmation. Its top padding
 * matches the other search screens, and before the base fragment builds its view it subscribes a
 * PrebookingDestinationObserver to the favourite actions.
 */
package com.belronex.passengerapp.presentation.booking.address.search

import addresssearch.BasePrebookingDestinationSearchFragment
import addresssearch.PrebookingDestinationSearchViewModel
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import favouriteactions.FavouriteActionsViewModel
import observers.PrebookingDestinationObserver
import theme.Dimens

class SearchPrebookingConfirmationDestinationAddressFragment :
    BasePrebookingDestinationSearchFragment<PrebookingDestinationSearchViewModel>(
        PrebookingDestinationSearchViewModel::class.java,
    ) {

    /**
     * This has to be assigned before onCreateView, because reading it while unassigned throws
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
        // The observation is scoped to viewLifecycleOwner, so it ends with the view. The observer
        // receives this fragment and the constant 4 before super inflates anything.
        favouriteActionsViewModel.favouriteActions.observe(
            viewLifecycleOwner,
            PrebookingDestinationObserver(this, 4),
        )
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
