/*
 * Shared pieces for a card's action sheets: the navigation arguments that carry the card, the
 * CardAction a sheet reports, the view model through which sheets and the card list talk, and a
 * sheet offering edit and delete. The sheets read card from the view model, so it has to be set
 * before one opens. Choices travel back through the view model's LiveData rather than as return
 * values.
 */
package creditcard

import android.content.Intent
import android.os.Bundle
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgs
import com.apcurium.MK.BLDurham.R
import com.belronex.core.domain.model.card.Card
import com.belronex.passengerapp.presentation.payments.presentation.EditCardFlowActivity
import common.ActionsBottomSheetFragment
import event.Event

data class CreditCardActionsArgs(val card: Card) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CreditCardActionsArgs(bundle.getSerializable("card") as Card)
    }
}

data class CardAction(val kind: Kind, val card: Card) {
    enum class Kind { USE, EDIT, DELETE }
}

/** The actions on one card; activity-scoped, so the sheet's choice reaches the list. */
class CreditCardActionsViewModel : ViewModel() {
    /**
     * It must be set before a sheet draws, or reading it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var card: Card
    val deleteCardEvent = MutableLiveData<Card>()

    /** The choices of the booking screen's card sheets. */
    val actions = MutableLiveData<Event<CardAction>>()
}

/** A card's actions; the list does the deletion. */
open class BaseBottomSheetFragment<T : CreditCardActionsViewModel>(viewModelClass: Class<T>) :
    ActionsBottomSheetFragment<T>(viewModelClass) {

    @Composable
    override fun Content() {
        Text(stringResource(R.string.card_label, viewModel.card.brand, viewModel.card.lastFour, viewModel.card.expiry))
        TextButton(onClick = ::edit) { Text(stringResource(R.string.card_action_edit)) }
        TextButton(onClick = ::delete) { Text(stringResource(R.string.generic_delete)) }
    }

    fun edit() {
        // The card goes as an intent extra under "card". The sheet is dismissed after the start,
        // so it is gone when the user comes back.
        startActivity(Intent(requireContext(), EditCardFlowActivity::class.java).putExtra("card", viewModel.card))
        dismiss()
    }

    fun delete() {
        viewModel.deleteCardEvent.value = viewModel.card
        dismiss()
    }
}
