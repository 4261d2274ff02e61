/*
 * Hosts the add-card flow: onCreate binds the layout to the activity's view model, sets it as
 * content and only then initializes the view model, while onActivityResult passes each result on
 * to the nav host's first child fragment.
 */
package com.belronex.passengerapp.presentation.payments.presentation

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.apcurium.MK.BLDurham.R
import databinding.AddCardBinding
import flowbase.BaseActivity
import flowviewmodels.AddCardViewModel

internal class AddCardFlowActivity : BaseActivity<AddCardViewModel>() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward the result to the first fragment of the nav host
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.activity_add_card_flow_nav_host)
        // Each safe call stops quietly when the nav host or its child fragments are missing, and
        // the result is then dropped.
        navHostFragment?.childFragmentManager?.fragments?.getOrNull(0)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.inflate<AddCardBinding>(layoutInflater, R.layout.activity_add_card_flow, null, false).apply {
            lifecycleOwner = this@AddCardFlowActivity
            vm = viewModel
            // Applies the initial bound values before the root view is set as content.
            executePendingBindings()
            setContentView(root)
        }
        viewModel.initialize()
    }
}
