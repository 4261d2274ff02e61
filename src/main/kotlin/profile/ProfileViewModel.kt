/*
 * Loads the user's account from the repository for the profile screen; if dispatchCall reports an
 * error, its text goes to message and account keeps its last value.
 */
package profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belronex.core.data.UserRepository
import com.belronex.core.domain.model.user.Account
import extensions.dispatchCall

class ProfileViewModel(private val users: UserRepository) : ViewModel() {

    val account = MutableLiveData<Account>()
    val message = MutableLiveData<String?>()

    fun initialize() {
        dispatchCall(message::postValue) { account.postValue(users.account()) }
    }
}
