/*
 * Edit-card dialog whose only setup is passing the navigation argument setAsDefault to
 * EditCardViewModel.initialize inside initViewModel.
 */
package com.belronex.passengerapp.presentation.booking.delivery.editcard

import androidx.navigation.fragment.navArgs
import deliveryeditcard.BaseEditCardFragment
import deliveryeditcard.EditCardArgs
import deliveryeditcard.EditCardViewModel

class DeliveryEditCardFragment :
    BaseEditCardFragment<EditCardViewModel>(EditCardViewModel::class.java) {

    override fun initViewModel() {
        val args by navArgs<EditCardArgs>()
        viewModel().initialize(args.setAsDefault)
    }

    override fun getTheme(): Int = dialogTheme()
}
