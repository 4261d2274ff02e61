/*
 * Hosts the edit-card flow: it binds the layout to the view model with this activity as lifecycle
 * owner, so bound LiveData updates the views, and calls initialize once the content is set.
 */
package com.belronex.passengerapp.presentation.payments.presentation

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.apcurium.MK.BLDurham.R
import databinding.EditCardBinding
import flowbase.EditCardFlowBaseActivity
import flowviewmodels.EditCardViewModel

internal class EditCardFlowActivity : EditCardFlowBaseActivity<EditCardViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.inflate<EditCardBinding>(layoutInflater, R.layout.activity_edit_card_flow, null, false).apply {
            lifecycleOwner = this@EditCardFlowActivity
            vm = viewModel
            executePendingBindings()
            setContentView(root)
        }
        viewModel.initialize()
    }
}
