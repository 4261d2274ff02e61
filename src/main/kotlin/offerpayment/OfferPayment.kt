package offerpayment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R
import common.ActionsBottomSheetFragment

/** The offer's payment methods are the account's cards, as the payment-methods screen lists them. */
typealias OfferPaymentMethodListViewModel = ps.UserPaymentMethodListViewModel

/** The offer's payment sheet: the cards, reloaded as it opens; a card opens its actions. */
open class BaseBottomSheetFragment<T : OfferPaymentMethodListViewModel>(viewModelClass: Class<T>) :
    ActionsBottomSheetFragment<T>(viewModelClass) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.refresh()
        viewModel.cardActions.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.let { findNavController().navigate(R.id.offer_card_actions, bundleOf("card" to it)) }
        }
    }
}
