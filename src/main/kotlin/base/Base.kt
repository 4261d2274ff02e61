/*
 * An observer of card-action events from the offer's payment sheet, acting only for index 9. Each
 * event is read once through getContentIfNotHandled. USE and EDIT navigate with the card as
 * argument, and DELETE removes the card's details for the current user.
 */
package base

import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.presentation.booking.offer.payment.OfferPaymentMethodListBottomSheetFragment
import creditcard.CardAction
import event.Event

typealias ViewModelFactoryProvider<VM> = common.ViewModelFactoryProvider<VM>

/** 9: a card action of the offer's payment sheet. */
class ActionObserver(private val host: OfferPaymentMethodListBottomSheetFragment, private val index: Int) : Observer<Event<CardAction>> {
    override fun onChanged(value: Event<CardAction>) {
        // An already-handled event returns null and is ignored, so a redelivered event does
        // nothing.
        val action = value.getContentIfNotHandled() ?: return
        when (index) {
            9 -> when (action.kind) {
                CardAction.Kind.USE -> host.findNavController().navigate(R.id.offer_card_validation, bundleOf("paymentValidationArgs" to action.card))
                CardAction.Kind.EDIT -> host.findNavController().navigate(R.id.offer_edit_card, bundleOf("paymentArgs" to action.card))
                // The delete is skipped when no user is loaded.
                CardAction.Kind.DELETE -> host.viewModel.user.value?.let { host.viewModel.deleteCardDetails(it.id, action.card.token) }
            }
        }
    }
}
