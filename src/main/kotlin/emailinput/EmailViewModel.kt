/*
 * Backs an email entry screen. load copies the account's current address into email, edits are
 * stored trimmed, and save checks the format before sending the address to the user repository and
 * routing onward. Server refusals and the format error both land in message, which refresh clears.
 */
package emailinput

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.UserRepository
import components.TextInput
import components.TopBar
import event.Event
import extensions.dispatchCall
import startup.Router

class EmailViewModel(
    app: Application,
    private val users: UserRepository,
    private val router: Router,
) : AndroidViewModel(app) {

    val navigation = MutableLiveData<TopBar>()
    val input = MutableLiveData<TextInput>()
    val step = MutableLiveData(0)
    val email = MutableLiveData("")
    val message = MutableLiveData<String?>()
    val backEvent = MutableLiveData<Event<Unit>>()

    fun load() = dispatchCall(message::postValue) {
        users.account().email?.let { email.postValue(it) }
    }

    fun showStep(index: Int) {
        step.value = index
    }

    fun refresh() {
        message.value = null
    }

    fun onEmailChanged(text: String) {
        email.value = text.trim()
    }

    fun save() {
        val address = email.value.orEmpty()
        // The platform email pattern must match the whole trimmed text; an empty field fails it,
        // so nothing is sent.
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            message.value = getApplication<Application>().getString(R.string.addEmail_screen_error_invalid)
            return
        }
        dispatchCall(message::postValue) {
            users.updateEmail(address)
            // Routing runs only after updateEmail returns; a DispatchException skips it and posts
            // the refusal's text instead.
            router.route()
        }
    }

    fun onBack() {
        backEvent.value = Event(Unit)
    }
}
