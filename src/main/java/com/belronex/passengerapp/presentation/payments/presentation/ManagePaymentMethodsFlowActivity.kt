/*
 * Hosts the payment-methods management flow: onCreate inflates and binds the layout, makes it the
 * content and only then initializes the view model, while onActivityResult hands each result to
 * the first fragment in the nav host.
 */
package com.belronex.passengerapp.presentation.payments.presentation

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.apcurium.MK.BLDurham.R
import databinding.ManagePaymentMethodsBinding
import flowbase.ManagePaymentMethodsFlowBaseActivity
import flowviewmodels.ManagePaymentMethodsViewModel

internal class ManagePaymentMethodsFlowActivity : ManagePaymentMethodsFlowBaseActivity<ManagePaymentMethodsViewModel>() {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forward the result to the first fragment of the nav host
        val navHostFragment = supportFragmentManager.findFragmentById(R.id.activity_manage_payment_methods_flow_nav_host)
        // Only index 0 is notified; if the nav host has no child fragments, getOrNull returns null
        // and nothing is forwarded.
        navHostFragment?.childFragmentManager?.fragments?.getOrNull(0)?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        DataBindingUtil.inflate<ManagePaymentMethodsBinding>(layoutInflater, R.layout.activity_manage_payment_methods_flow, null, false).apply {
            lifecycleOwner = this@ManagePaymentMethodsFlowActivity
            vm = viewModel
            executePendingBindings()
            setContentView(root)
        }
        viewModel.initialize()
    }
}
