/*
 * Backs the add, edit and validate card forms. CardFormViewModel holds the shared expiry, error
 * message and saved flag. Its save runs one repository call through dispatchCall and sets saved
 * only when that call returns without a DispatchException. Each subclass fills its own fields and
 * passes its call: add, update with a copied card, or validate and then attach the card to the
 * offer draft.
 */
package flowviewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.belronex.core.data.CardRepository
import com.belronex.core.domain.model.card.Card
import extensions.dispatchCall
import offers.OfferDraft

abstract class CardFormViewModel : ViewModel() {

    var expiry by mutableStateOf("")
    var message by mutableStateOf<String?>(null)
        private set
    var saved by mutableStateOf(false)
        private set

    /**
     * A refusal leaves saved false and puts the server's text in message; everything here runs on
     * the IO dispatcher.
     */
    protected fun save(call: () -> Unit) = dispatchCall({ message = it }) {
        call()
        saved = true
    }
}

class AddCardViewModel(private val cards: CardRepository) : CardFormViewModel() {

    var holder by mutableStateOf("")
    var number by mutableStateOf("")
    var cvc by mutableStateOf("")

    /**
     * Clears every entry field so a reused view model starts with an empty form.
     */
    fun initialize() {
        holder = ""
        number = ""
        expiry = ""
        cvc = ""
    }

    fun save() = save { cards.add(holder.trim(), number, expiry.trim(), cvc) }
}

open class CardEditViewModel(private val cards: CardRepository) : CardFormViewModel() {

    lateinit var card: Card
    var isDefault by mutableStateOf(false)

    /**
     * Copies the card's expiry and default flag into editable state; save later copies them back
     * onto a copy of this card.
     */
    fun setPaymentArgs(card: Card) {
        this.card = card
        expiry = card.expiry
        isDefault = card.isDefault
    }

    fun save() = save { cards.update(card.copy(expiry = expiry.trim(), isDefault = isDefault)) }
}

/** The edit-card flow's card comes with the activity's intent. */
class EditCardViewModel(cards: CardRepository, private val handle: SavedStateHandle) : CardEditViewModel(cards) {

    /**
     * The "card" entry must be present in the saved state, or !! throws.
     */
    fun initialize() = setPaymentArgs(handle["card"]!!)
}

/** A card that the offer is to use is checked with its CVC first; then the offer uses it. */
class CardValidationViewModel(private val cards: CardRepository, private val draft: OfferDraft) : CardFormViewModel() {

    lateinit var card: Card
    var cvc by mutableStateOf("")

    fun setPaymentArgs(card: Card) {
        this.card = card
    }

    /**
     * The draft takes the card only after validate returns; a refusal leaves the draft's card
     * unchanged.
     */
    fun validate() = save {
        cards.validate(card, cvc.trim())
        draft.card = card
    }
}
