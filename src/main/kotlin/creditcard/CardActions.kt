/*
 * Bottom sheet for one card in the offer's payment choice. It lists use, edit and delete, and each
 * tap closes the sheet and then posts the chosen CardAction to actions on the shared
 * CreditCardActionsViewModel.
 */
package creditcard

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R
import common.ActionsBottomSheetFragment
import event.Event

typealias OfferCreditCardActionsArgs = CreditCardActionsArgs

/** The payment sheet applies the choice. */
open class BaseOfferCreditCardActionsBottomSheetFragment<T : CreditCardActionsViewModel>(viewModelClass: Class<T>) :
    ActionsBottomSheetFragment<T>(viewModelClass) {

    @Composable
    override fun Content() {
        val card = viewModel.card
        Text(stringResource(R.string.card_label, card.brand, card.lastFour, card.expiry))
        // Each pair links a kind with its label. The order here is the order on screen.
        listOf(
            CardAction.Kind.USE to R.string.card_action_use,
            CardAction.Kind.EDIT to R.string.card_action_edit,
            CardAction.Kind.DELETE to R.string.generic_delete,
        ).forEach { (kind, label) -> TextButton(onClick = { choose(kind) }) { Text(stringResource(label)) } }
    }

    /** Closed first, so that what the choice opens comes above the payment sheet. */
    fun choose(kind: CardAction.Kind) {
        findNavController().popBackStack()
        // Set with value, so active observers are told at once, on this main-thread click, even
        // though the sheet has already been popped.
        viewModel.actions.value = Event(CardAction(kind, viewModel.card))
    }
}
