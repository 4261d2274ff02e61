/*
 * Loads the user's account and cards and turns card taps into one-shot events. Every change goes
 * through load, which runs the change and then reloads account and cards, so after a delete the
 * list shows what the repository holds. BaseFragment shares the view model through the activity
 * and opens the card actions sheet only when a subclass enables navigation.
 */
package paymentmethods

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.core.os.bundleOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelStore
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.CardRepository
import com.belronex.core.data.UserRepository
import com.belronex.core.domain.model.card.Card
import com.belronex.core.domain.model.user.Account
import event.Event
import extensions.dispatchCall

open class BaseFragment<T : UserPaymentMethodListViewModel>(viewModelClass: Class<T>) : common.BaseFragment<T>(viewModelClass) {

    /** Whether a card opens its actions sheet. */
    open val isNavigationEnabled = false

    /**
     * The activity's store, so every fragment of this type in the activity gets the same view
     * model and card list.
     */
    override fun provideViewModelStore(): ViewModelStore = requireActivity().viewModelStore

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.cardActions.observe(viewLifecycleOwner) { event ->
            event.getContentIfNotHandled()?.takeIf { isNavigationEnabled }?.let {
                findNavController().navigate(R.id.credit_card_actions, bundleOf("card" to it))
            }
        }
    }
}

class UserPaymentMethodListViewModel(private val users: UserRepository, private val cardRepository: CardRepository) : ViewModel() {

    val user = MutableLiveData<Account?>()
    var cards by mutableStateOf(emptyList<Card>())
        private set
    val message = MutableLiveData<String?>()
    val cardActions = MutableLiveData<Event<Card>>()

    fun initialize() = refresh()

    fun refresh() = load {}

    fun deleteCardDetails(userId: String, token: String) = load { cardRepository.delete(userId, token) }

    fun onCardClicked(card: Card) {
        cardActions.value = Event(card)
    }

    /**
     * The change, such as a delete, runs first so that the reload sees its result; message goes
     * back to null only after every step has returned.
     */
    private fun load(change: () -> Unit) = dispatchCall(message::postValue) {
        change()
        user.postValue(users.account())
        cards = cardRepository.list()
        message.postValue(null)
    }
}
