/*
 * Shows the payment method list as a Compose bottom sheet over OfferPaymentMethodListViewModel,
 * next to a CreditCardActionsViewModel kept in the hosting activity's ViewModelStore. That second
 * view model is built lazily by an injected factory, and its actions are observed for the view's
 * lifetime through ActionObserver. Injection must complete before onCreateView, which is the first
 * place that view model is touched.
 */
package com.belronex.passengerapp.presentation.booking.offer.payment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModelStore
import base.ActionObserver
import base.ViewModelFactoryProvider
import creditcard.CreditCardActionsViewModel
import javax.inject.Inject
import offerpayment.BaseBottomSheetFragment
import offerpayment.OfferPaymentMethodListViewModel
import paymentmethods.PaymentMethodListScreen

class OfferPaymentMethodListBottomSheetFragment :
    BaseBottomSheetFragment<OfferPaymentMethodListViewModel>(OfferPaymentMethodListViewModel::class.java) {

    /**
     * Scoping to the activity's store lets other fragments of the same activity get this same
     * instance, and the instance survives this sheet being dismissed.
     */
    private val creditCardActionsViewModel: CreditCardActionsViewModel by createViewModelLazy(
        CreditCardActionsViewModel::class,
        ViewModelStoreProvider(this),
        factoryProducer = { creditCardActionsViewModelFactory }
    )

    /**
     * Overrides the base hook with the activity's store, the same store ViewModelStoreProvider
     * returns. requireActivity throws IllegalStateException when the fragment is detached.
     */
    override fun provideViewModelStore(): ViewModelStore =
        requireActivity().viewModelStore

    /**
     * Read only inside factoryProducer, so creating the view model before injection fails with
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var creditCardActionsViewModelFactory: ViewModelFactoryProvider<CreditCardActionsViewModel>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Observing with viewLifecycleOwner removes the observer when the view is destroyed, so a
        // recreated view adds a fresh observer and does not duplicate the old one.
        creditCardActionsViewModel.actions.observe(
            viewLifecycleOwner,
            ActionObserver(this, 9)
        )

        // Called for the base class's setup only; its returned view is discarded and the
        // ComposeView below is returned instead.
        super.onCreateView(inflater, container, savedInstanceState)

        return ComposeView(requireContext()).apply {
            setContent {
                PaymentMethodListScreen(viewModel)
            }
        }
    }
}
