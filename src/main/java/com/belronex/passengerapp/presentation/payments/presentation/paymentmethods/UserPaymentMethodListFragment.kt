/*
 * Shows the payment method list with Compose and deletes a card when a delete event arrives on a
 * second view model that is scoped to the activity, calling its own view model with the current
 * user's id; the list is refreshed on every resume.
 */
package com.belronex.passengerapp.presentation.payments.presentation.paymentmethods

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.viewModels
import common.ViewModelFactoryProvider
import creditcard.CreditCardActionsViewModel
import javax.inject.Inject
import paymentmethods.BaseFragment
import paymentmethods.PaymentMethodListScreen
import paymentmethods.UserPaymentMethodListViewModel

internal class UserPaymentMethodListFragment : BaseFragment<UserPaymentMethodListViewModel>(UserPaymentMethodListViewModel::class.java) {

    /**
     * The creditCardActionsViewModel delegate reads this lazily on first access in onCreateView,
     * so it must be injected before then.
     */
    @Inject
    lateinit var creditCardActionsViewModelFactory: ViewModelFactoryProvider<CreditCardActionsViewModel>

    override val isNavigationEnabled = true

    // Shared with the credit card actions bottom sheet through the activity
    private val creditCardActionsViewModel: CreditCardActionsViewModel by viewModels(
        ownerProducer = { requireActivity() },
        factoryProducer = { creditCardActionsViewModelFactory }
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        creditCardActionsViewModel.deleteCardEvent.observe(viewLifecycleOwner) { card ->
            viewModel.user.value?.id?.let {
                // If the user or its id is not loaded yet, the event is ignored and no delete is
                // requested.
                viewModel.deleteCardDetails(it, card.token)
            }
        }
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                PaymentMethodListScreen(viewModel)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        // Reloads every time the fragment resumes, not only when it is first created.
        viewModel.refresh()
    }
}
