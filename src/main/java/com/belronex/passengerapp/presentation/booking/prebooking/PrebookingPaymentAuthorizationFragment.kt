/*
 * Runs a prebooking payment authorization screen. If the navigation arguments carry a payment
 * token, the view model starts loading the authorization on an IO coroutine in onCreate, before
 * any view exists. The view is a data-binding layout whose compose view hosts
 * PrebookingAuthorizationContent inside PaymentAuthorizationScreen, and the fragment itself is
 * passed in. Results from activities started elsewhere come back through onActivityResult, which
 * forwards them to the view model in the background.
 */
package com.belronex.passengerapp.presentation.booking.prebooking

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.navArgs
import authorization.PaymentAuthorizationScreen
import com.apcurium.MK.BLDurham.R
import databinding.FragmentPrebookingAuthorizationBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import prebooking.BaseBindingFragment
import prebooking.PrebookingPaymentAuthorizationArgs
import prebooking.PrebookingPaymentAuthorizationViewModel

class PrebookingPaymentAuthorizationFragment :
    BaseBindingFragment<PrebookingPaymentAuthorizationViewModel>(PrebookingPaymentAuthorizationViewModel::class.java) {

    private val args: PrebookingPaymentAuthorizationArgs by navArgs()

    override val isSkipBackNavigation: Boolean
        get() = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null token skips loading, so the view model is asked for nothing here. Because the
        // work runs in viewModelScope, it outlives view rebuilds.
        args.paymentToken?.let {
            viewModel.viewModelScope.launch(Dispatchers.IO) {
                viewModel.loadAuthorization(it)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = DataBindingUtil.inflate<FragmentPrebookingAuthorizationBinding>(
            inflater, R.layout.fragment_prebooking_authorization, container, false
        ).apply {
            lifecycleOwner = viewLifecycleOwner
        }

        binding.composeView.setContent {
            PaymentAuthorizationScreen {
                PrebookingAuthorizationContent(
                    this@PrebookingPaymentAuthorizationFragment
                )
            }
        }

        return binding.root
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            // Only the request code and data reach the view model. The result code is dropped at
            // this point.
            viewModel.handleActivityResult(requestCode, data)
        }
    }
}
