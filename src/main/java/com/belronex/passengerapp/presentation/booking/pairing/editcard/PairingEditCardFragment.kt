/*
 * Edit-card bottom sheet for pairing: when the base class signals that arguments are ready, the
 * card from the navigation arguments goes to the view model. The theme comes from the base class.
 */
package com.belronex.passengerapp.presentation.booking.pairing.editcard

import androidx.navigation.fragment.navArgs

import pairingeditcard.BaseEditCardBottomSheetFragment
import pairingeditcard.PairingEditCardFragmentArgs
import pairingeditcard.PairingEditCardViewModel

class PairingEditCardFragment : BaseEditCardBottomSheetFragment<PairingEditCardViewModel>(PairingEditCardViewModel::class.java) {
    override fun onArgumentsReady() {
        val args by navArgs<PairingEditCardFragmentArgs>()
        getEditCardViewModel().setCard(args.argCardEntity)
    }

    override fun getTheme(): Int {
        return getEditCardTheme()
    }
}
