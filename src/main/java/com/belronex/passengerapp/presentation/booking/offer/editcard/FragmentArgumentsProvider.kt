/*
 * Supplies a fragment's arguments Bundle as a no-argument function for lazy argument readers such
 * as NavArgsLazy, and throws IllegalStateException when the arguments are null.
 */
package com.belronex.passengerapp.presentation.booking.offer.editcard

import android.os.Bundle
import androidx.fragment.app.Fragment

class FragmentArgumentsProvider(private val fragment: Fragment) : () -> Bundle {
    override fun invoke(): Bundle =
        fragment.arguments
            ?: throw IllegalStateException("Fragment $fragment has null arguments")
}
