package com.belronex.passengerapp

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.belronex.passengerapp.presentation.booking.pickupaddress.PickupAddressFragment
import favourite.FavouriteActionsViewModel

/** Assigns the fragments' late view models, which must be set before onCreateView, as they attach. */
object FragmentInjector : FragmentManager.FragmentLifecycleCallbacks() {

    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        val activityViewModels = ViewModelProvider(f.requireActivity(), context.viewModelFactory)
        when (f) {
            is PickupAddressFragment -> f.favouriteActionsViewModel = activityViewModels[FavouriteActionsViewModel::class.java]
        }
    }
}
