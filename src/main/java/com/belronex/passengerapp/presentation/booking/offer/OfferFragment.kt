/*
 * Hosts the offer screen: a data-bound layout whose Compose view renders OfferScreen, with the
 * activity-scoped view model's live data driving navigation, loading display, wrap mode and Google
 * Pay requests. The offer, coupon and payment loads run on the IO dispatcher in the view model's
 * scope, and onResume refreshes. Google Pay results return through onActivityResult.
 */
package com.belronex.passengerapp.presentation.booking.offer

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.remember
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R
import com.google.android.gms.wallet.PaymentData
import databinding.FragmentOfferBinding
import display.WrapMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import observer.OfferStateObserver
import offers.BaseFragment
import offers.OfferViewModel
import offerscreen.OfferScreen
import org.json.JSONObject

class OfferFragment : BaseFragment<OfferViewModel>(OfferViewModel::class.java) {

    /**
     * Mirrors whatever the view model holds, which onViewCreated sets to WRAP.
     */
    override fun contentWrapMode(): WrapMode = viewModel.wrapMode

    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val binding = DataBindingUtil.inflate<FragmentOfferBinding>(
            inflater,
            R.layout.fragment_offer,
            container,
            false
        ).apply {
            lifecycleOwner = viewLifecycleOwner
        }

        viewModel.wrapModeChanged.observe(viewLifecycleOwner) { applyWrapMode() }
        // A non-null status navigates to the destination bookingRedirection picks from the status
        // and roaming flag; a null status is ignored.
        viewModel.orderStatus.observe(viewLifecycleOwner) { orderStatusDetails ->
            orderStatusDetails?.let { findNavController().navigate(bookingRedirection(it.status, it.isRoaming)) }
        }
        viewModel.loadingState.observe(viewLifecycleOwner, OfferStateObserver())
        sharedViewModel.paymentRequest.observe(viewLifecycleOwner) { paymentRequest ->
            paymentRequest?.let {
                // The handled flag starts Google Pay once per request, even when LiveData
                // redelivers its last value to a recreated view.
                if (it.handled) return@observe

                it.handled()
                requestPayment(paymentsClient, JSONObject(it.paymentData).toString())
            }
        }

        sharedViewModel.preparePayment()

        // The callback is kept across recompositions for the same fragment.
        binding.composeView.setContent {
            OfferScreen(viewModel, remember(this) { OfferFragmentCallback(this) })
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.visibilityState.observe(viewLifecycleOwner) { controlVisibility(it) }

        viewModel.wrapMode = WrapMode.WRAP

        // The view model's scope is not cancelled with the view; onLoaded runs when the job
        // completes, whether it succeeded, failed or was cancelled.
        viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.loadOffer() }
            .invokeOnCompletion {
                viewModel.onLoaded()
            }
        // Coupons and payment load concurrently with the offer, with no ordering against it or
        // against onLoaded.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.loadCoupons()
        }
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.loadPayment()
        }
        viewModel.onScreenShown()
    }

    override fun onResume() {
        super.onResume()
        // This also runs on the first resume, right after onViewCreated started the loads.
        viewModel.refresh()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Google Pay payment data request
            555 -> {
                when (resultCode) {
                    // Only an intent that yields payment JSON reaches the view model; missing data
                    // is ignored.
                    AppCompatActivity.RESULT_OK ->
                        data?.let { intent ->
                            PaymentData.getFromIntent(intent)?.toJson()?.let { paymentInformation ->
                                viewModel.viewModelScope.launch(Dispatchers.IO) {
                                    viewModel.onPaymentDataReceived(paymentInformation)
                                }
                            }
                        }

                    // On cancel, only the coupon loading flag is cleared; a null coupon state is
                    // posted as null.
                    AppCompatActivity.RESULT_CANCELED -> {
                        val couponState = viewModel.couponState
                        couponState.postValue(couponState.value?.copy(isLoading = false))
                    }
                }
            }
        }
    }
}
