/*
 * Loads the user's account from the repository into account for the onboarding layout; the first
 * lambda given to dispatchCall posts null to it instead.
 */
package onboarding

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belronex.core.data.UserRepository
import com.belronex.core.domain.model.user.Account
import extensions.dispatchCall

class OnboardingViewModel(private val users: UserRepository) : ViewModel() {

    /** The layout greets its user. */
    val account = MutableLiveData<Account>()

    fun load() {
        dispatchCall({ account.postValue(null) }) { account.postValue(users.account()) }
    }
}
