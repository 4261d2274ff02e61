/*
 * Base for the bottom sheet where a card is chosen to pay for an offer. Once the view exists, it
 * reloads the user's cards. Each card click not yet handled then opens the offer card actions
 * screen, with that card in the bundle under "card".
 */
package offerpayment

import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R
import common.ActionsBottomSheetFragment

typealias OfferPaymentMethodListViewModel = paymentmethods.UserPaymentMethodListViewModel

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
