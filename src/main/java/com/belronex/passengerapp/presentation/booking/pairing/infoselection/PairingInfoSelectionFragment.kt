/*
 * Pairing info-selection screen in Compose: when the view is created, it marks progress step 3 and
 * clears the loading flag, and each resume refreshes the view model.
 */
package com.belronex.passengerapp.presentation.booking.pairing.infoselection

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView

import pairinginfo.BasePairingInfoSelectionFragment
import pairinginfo.PairingInfoSelectionScreen
import pairinginfo.PairingInfoSelectionViewModel

class PairingInfoSelectionFragment : BasePairingInfoSelectionFragment<PairingInfoSelectionViewModel>(PairingInfoSelectionViewModel::class.java) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view built by the base class is not used, and the ComposeView below replaces it.
        super.onCreateView(inflater, container, savedInstanceState)

        getViewModel().run {
            setProgressStep(3)
            // postValue applies the value later on the main thread, so observers see false only
            // after this method has returned.
            loading.postValue(false)
        }

        return ComposeView(requireContext()).apply {
            setContent {
                PairingInfoSelectionScreen(getViewModel())
            }
        }
    }

    override fun onResume() {
        super.onResume()

        getViewModel().refresh()
    }
}
