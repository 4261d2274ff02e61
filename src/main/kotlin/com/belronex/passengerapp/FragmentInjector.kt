/*
 * Fills in dependencies that some fragments declare as late properties, at attach time, before
 * they create their views. The payment list fragments get the application's view model factory,
 * and PickupAddressFragment gets the activity's FavouriteActionsViewModel. Any other fragment is
 * left as it is.
 */
package com.belronex.passengerapp

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.ViewModelProvider
import com.belronex.passengerapp.presentation.booking.offer.payment.OfferPaymentMethodListBottomSheetFragment
import com.belronex.passengerapp.presentation.booking.pickupaddress.PickupAddressFragment
import com.belronex.passengerapp.presentation.payments.presentation.paymentmethods.UserPaymentMethodListFragment
import common.ViewModelFactoryProvider
import creditcard.CreditCardActionsViewModel
import favourite.FavouriteActionsViewModel

/** Assigns the fragments' late view models, which must be set before onCreateView, as they attach. */
object FragmentInjector : FragmentManager.FragmentLifecycleCallbacks() {

    /**
     * Generics are erased, so casting the application's factory to a ViewModelFactoryProvider of
     * CreditCardActionsViewModel succeeds at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onFragmentAttached(fm: FragmentManager, f: Fragment, context: Context) {
        // Scoped to the activity, so PickupAddressFragment shares one FavouriteActionsViewModel
        // with everything else that uses the activity's store.
        val activityViewModels = ViewModelProvider(f.requireActivity(), context.viewModelFactory)
        when (f) {
            is UserPaymentMethodListFragment -> f.creditCardActionsViewModelFactory = context.viewModelFactory as ViewModelFactoryProvider<CreditCardActionsViewModel>
            is OfferPaymentMethodListBottomSheetFragment ->
                f.creditCardActionsViewModelFactory = context.viewModelFactory as ViewModelFactoryProvider<CreditCardActionsViewModel>
            is PickupAddressFragment -> f.favouriteActionsViewModel = activityViewModels[FavouriteActionsViewModel::class.java]
        }
    }
}
