package rs

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belronex.core.data.DispatchException
import com.belronex.core.data.UserRepository
import com.belronex.core.domain.model.user.Account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ProfileViewModel(private val users: UserRepository) : ViewModel() {

    val account = MutableLiveData<Account>()
    val message = MutableLiveData<String?>()

    fun initialize() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                account.postValue(users.account())
            } catch (e: DispatchException) {
                message.postValue(e.message)
            }
        }
    }
}
