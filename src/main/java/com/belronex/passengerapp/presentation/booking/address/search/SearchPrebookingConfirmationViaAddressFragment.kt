/*
 * Configures the via-point address search reached from prebooking confirmation. It pads the base
 * search content, subscribes a PrebookingViaObserver to the favourite actions before the base view
 * is built, and, when the base class calls setupViaId, copies the via id from the navigation
 * arguments into the model and starts loading.
 */
package com.belronex.passengerapp.presentation.booking.address.search

import addresssearch.BasePrebookingViaSearchFragment
import addresssearch.PrebookingViaSearchViewModel
import addresssearch.ViaIdArgs
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.navigation.NavArgsLazy
import favouriteactions.FavouriteActionsViewModel
import observers.PrebookingViaObserver
import theme.Dimens

class SearchPrebookingConfirmationViaAddressFragment :
    BasePrebookingViaSearchFragment<PrebookingViaSearchViewModel>(
        PrebookingViaSearchViewModel::class.java,
    ) {

    /**
     * Must be assigned before onCreateView, because reading an unassigned lateinit property throws
     * UninitializedPropertyAccessException.
     */
    lateinit var favouriteActionsViewModel: FavouriteActionsViewModel

    @SuppressLint(value = ["ModifierFactoryExtensionFunction"])
    override fun getModifier(): Modifier {
        return Modifier.padding(top = Dimens.searchContentTopPadding)
    }

    override fun setupViaId() {
        // The arguments are resolved on first access. A null arguments bundle throws
        // IllegalStateException, so in that case neither viaId nor load is reached.
        val viaIdArgs by NavArgsLazy(ViaIdArgs::class) {
            arguments ?: throw IllegalStateException("Fragment $this has null arguments")
        }
        // viaId is assigned before load() is called, so load runs with the id taken from the
        // arguments.
        model.viaId = viaIdArgs.viaId
        model.load()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Observed through viewLifecycleOwner, so the subscription ends with the view. The
        // observer receives this fragment and the constant 6 before super builds the view.
        favouriteActionsViewModel.favouriteActions.observe(
            viewLifecycleOwner,
            PrebookingViaObserver(this, 6),
        )
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
