package onboarding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belronex.core.data.DispatchException
import com.belronex.core.data.UserRepository
import com.belronex.core.domain.model.user.Account
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnboardingViewModel(private val users: UserRepository) : ViewModel() {

    /** The layout greets its user. */
    val account = MutableLiveData<Account>()

    fun load() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                account.postValue(users.account())
            } catch (e: DispatchException) {
                account.postValue(null)
            }
        }
    }
}
