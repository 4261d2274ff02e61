package emailinput

import android.app.Application
import android.util.Patterns
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.DispatchException
import com.belronex.core.data.UserRepository
import components.TextInput
import components.TopBar
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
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

    fun load() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                users.account().email?.let { email.postValue(it) }
            } catch (e: DispatchException) {
                message.postValue(e.message)
            }
        }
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
        if (!Patterns.EMAIL_ADDRESS.matcher(address).matches()) {
            message.value = getApplication<Application>().getString(R.string.addEmail_screen_error_invalid)
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                users.updateEmail(address)
                router.route()
            } catch (e: DispatchException) {
                message.postValue(e.message)
            }
        }
    }

    fun onBack() {
        backEvent.value = Event(Unit)
    }
}
