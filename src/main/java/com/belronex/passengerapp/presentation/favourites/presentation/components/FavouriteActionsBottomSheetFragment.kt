/*
 * Shows the actions for one favourite in a bottom sheet reached through navigation. The favourite
 * arrives as a navigation argument and is stored on the view model before the base onViewCreated
 * runs, so the base setup already sees it.
 */
package com.belronex.passengerapp.presentation.favourites.presentation.components

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.navArgs
import favouriteactions.BaseFavouriteActionsBottomSheetFragment
import favouriteactions.FavouriteActionsArgs
import favouriteactions.FavouriteActionsViewModel

class FavouriteActionsBottomSheetFragment :
    BaseFavouriteActionsBottomSheetFragment<FavouriteActionsViewModel>(FavouriteActionsViewModel::class.java) {
    // The view model is scoped to the hosting activity
    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // navArgs reads the fragment arguments lazily, on the first access in the next line.
        val args: FavouriteActionsArgs by navArgs()
        viewModel.favourite = args.favourite
        super.onViewCreated(view, savedInstanceState)
    }
}
