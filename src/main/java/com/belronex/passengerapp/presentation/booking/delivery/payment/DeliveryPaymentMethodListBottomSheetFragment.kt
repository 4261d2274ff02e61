/*
 * Shows the delivery payment method list as a bottom sheet whose view model lives in the hosting
 * activity's store and is built by a factory assigned from outside. The sheet dismisses itself
 * whenever that view model emits a close event.
 */
package com.belronex.passengerapp.presentation.booking.delivery.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelStore
import base.ViewModelFactoryProvider
import bottomsheet.BottomSheetFragment
import bottomsheet.DeliveryPaymentMethodListBinding
import paymentmethod.DeliveryPaymentMethodViewModel

class DeliveryPaymentMethodListBottomSheetFragment :
    BottomSheetFragment<DeliveryPaymentMethodListBinding>(
        DeliveryPaymentMethodListBinding::class.java
    ) {

    // Shared with the activity so the credit card actions survive this sheet.
    private val creditCardActionsViewModel: DeliveryPaymentMethodViewModel by activityViewModels {
        creditCardActionsViewModelFactory
    }

    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A close event arriving while the view lifecycle is active dismisses the sheet.
        creditCardActionsViewModel.closeEvent.observe(viewLifecycleOwner) { dismiss() }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * This must be assigned before onCreateView runs, because the first read of
     * creditCardActionsViewModel there resolves this lateinit factory and throws if it is unset.
     */
    lateinit var creditCardActionsViewModelFactory: ViewModelFactoryProvider<DeliveryPaymentMethodViewModel>
}
