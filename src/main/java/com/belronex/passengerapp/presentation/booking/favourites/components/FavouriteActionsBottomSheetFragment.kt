/*
 * Bottom sheet of actions for a favourite: it copies the favourite from the navigation arguments
 * onto a view model held in the activity's store.
 */
package com.belronex.passengerapp.presentation.booking.favourites.components

import android.os.Bundle
import android.view.View
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.navArgs
import favouriteactions.FavouriteActionsViewModel
import favouritesheet.BottomSheetFragment
import favouritesheet.FavouriteActionsArgs

class FavouriteActionsBottomSheetFragment :
    BottomSheetFragment<FavouriteActionsViewModel>(FavouriteActionsViewModel::class.java) {

    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val args: FavouriteActionsArgs by navArgs()
        // Set before calling super, so the favourite is already on the view model when the base
        // onViewCreated runs.
        viewModel.favourite = args.favourite
        super.onViewCreated(view, savedInstanceState)
    }
}
