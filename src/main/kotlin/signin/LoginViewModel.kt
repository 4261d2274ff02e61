/*
 * Drives sign-in. startLogin emits a one-shot Intent for SignInActivity, which the sign-in
 * BaseActivity starts for a result. loginResult reads the username and password from that result,
 * signs in and hands over to Router. error gets a cancelled message when either value is missing,
 * the exception's message on DispatchException, and null on success.
 */
package signin

import android.app.Application
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.DispatchException
import com.belronex.core.data.SessionRepository
import event.Event
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import signin.stub.SignInActivity
import startup.Router

class LoginViewModel(
    app: Application,
    private val sessions: SessionRepository,
    private val router: Router,
) : AndroidViewModel(app) {

    val signInRequest = MutableLiveData<Event<Intent>>()

    val error = MutableLiveData<String?>()

    fun startLogin() {
        // Wrapped in Event so the sign-in screen is started once even if the activity observes
        // again.
        signInRequest.value = Event(Intent(getApplication(), SignInActivity::class.java))
    }

    /** Blocks: runs on Dispatchers.IO. */
    suspend fun loginResult(data: Intent?) {
        val username = data?.getStringExtra(SignInActivity.EXTRA_USERNAME)
        val password = data?.getStringExtra(SignInActivity.EXTRA_PASSWORD)
        // A null data Intent and a missing extra both count as a cancelled sign-in.
        if (username == null || password == null) {
            error.postValue(getApplication<Application>().getString(R.string.login_screen_error_cancelled))
            return
        }
        try {
            sessions.signIn(username, password)
            // Cleared before routing so an earlier error is no longer shown.
            error.postValue(null)
            // Routing starts the next activity in a cleared task.
            router.route()
        } catch (e: DispatchException) {
            error.postValue(e.message)
        }
    }

    /** A session opened elsewhere routes on. */
    fun refresh() {
        // Only acts when a token is stored; without one the login screen stays as it is.
        if (sessions.token != null) viewModelScope.launch(Dispatchers.IO) { router.route() }
    }

    companion object {
        const val REQUEST_SIGN_IN = 444
    }
}
