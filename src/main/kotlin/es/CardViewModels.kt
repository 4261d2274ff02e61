package es

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belronex.core.data.CardRepository
import com.belronex.core.data.DispatchException
import com.belronex.core.domain.model.card.Card
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** A card form: saved on the dispatch server, or the refusal shown. */
abstract class CardFormViewModel : ViewModel() {

    var expiry by mutableStateOf("")
    var message by mutableStateOf<String?>(null)
        private set
    var saved by mutableStateOf(false)
        private set

    protected fun save(call: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                call()
                saved = true
            } catch (e: DispatchException) {
                message = e.message
            }
        }
    }
}

class AddCardViewModel(private val cards: CardRepository) : CardFormViewModel() {

    var holder by mutableStateOf("")
    var number by mutableStateOf("")
    var cvc by mutableStateOf("")

    fun initialize() {
        holder = ""
        number = ""
        expiry = ""
        cvc = ""
    }

    fun save() = save { cards.add(holder.trim(), number, expiry.trim(), cvc) }
}

/** A saved card's expiry and default flag; the card comes with the activity's intent. */
class EditCardViewModel(private val cards: CardRepository, handle: SavedStateHandle) : CardFormViewModel() {

    val card: Card = handle["card"]!!
    var isDefault by mutableStateOf(false)

    fun initialize() {
        expiry = card.expiry
        isDefault = card.isDefault
    }

    fun save() = save { cards.update(card.copy(expiry = expiry.trim(), isDefault = isDefault)) }
}
