/*
 * Supplies the hosting activity's ViewModelStore as a function, so view models created with it are
 * shared across that activity. requireActivity throws IllegalStateException when the fragment is
 * detached.
 */
package com.belronex.passengerapp.presentation.booking.offer.payment

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore =
        fragment.requireActivity().viewModelStore
}
