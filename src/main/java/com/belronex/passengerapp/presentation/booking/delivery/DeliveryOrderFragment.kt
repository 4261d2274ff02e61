/*
 * Shows the delivery order screen in Compose, driven by DeliveryOrderViewModel, with
 * provideViewModelStore supplying the activity's store. After the view is created, it observes
 * orderLiveData, sets the view state and loads the order on an IO coroutine; onResume refreshes. A
 * successful Google Pay result is turned into JSON and processed by the view model off the main
 * thread.
 */
package com.belronex.passengerapp.presentation.booking.delivery

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import com.google.android.gms.wallet.PaymentData
import delivery.BaseDeliveryFragment
import delivery.DeliveryOrderScreen
import delivery.DeliveryOrderViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import observers.DeliveryOrderObserver

class DeliveryOrderFragment :
    BaseDeliveryFragment<DeliveryOrderViewModel>(DeliveryOrderViewModel::class.java) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view does not collect a duplicate observer.
        viewModel().orderLiveData.observe(viewLifecycleOwner, DeliveryOrderObserver(this, 5))

        viewModel().apply {
            setViewState(2)
            viewModelScope.launch(Dispatchers.IO) {
                loadDeliveryOrder()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Google Pay payment data request
            555 -> {
                // Only RESULT_OK is handled; a cancelled or failed payment, or a null intent or
                // PaymentData, leaves the view model untouched.
                when (resultCode) {
                    Activity.RESULT_OK ->
                        data?.let { intent ->
                            PaymentData.getFromIntent(intent)?.let(::submitPaymentData)
                        }
                }
            }
        }
    }

    override fun softInputMode(): Int? = 16

    override fun onResume() {
        super.onResume()
        viewModel().refresh()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                DeliveryOrderScreen(viewModel())
            }
        }
    }

    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    private fun submitPaymentData(googlePaymentData: PaymentData) {
        val deliveryOrderViewModel = viewModel()
        // The JSON is built on the calling thread before the IO coroutine starts, so the coroutine
        // needs only the string, not the PaymentData object.
        val paymentDataJson: String = googlePaymentData.toJson()
        deliveryOrderViewModel.viewModelScope.launch(Dispatchers.IO) {
            deliveryOrderViewModel.processPaymentData(paymentDataJson)
        }
    }

}
