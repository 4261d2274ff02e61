/*
 * Picks the first screen from the stored session. No token, or a session the server rejects, leads
 * to login; an account without an email leads to onboarding; otherwise booking. The account lookup
 * blocks. The activity is started on Main with NEW_TASK and CLEAR_TASK, so the chosen screen
 * replaces the whole task.
 */
package startup

import android.app.Application
import android.content.Intent
import com.belronex.core.data.DispatchException
import com.belronex.core.data.SessionRepository
import com.belronex.core.data.UserRepository
import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.belronex.passengerapp.presentation.login.presentation.LoginActivity
import com.belronex.passengerapp.presentation.onboarding.presentation.OnboardingActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.net.HttpURLConnection

/** Blocks on the dispatch server: runs on Dispatchers.IO. */
class Router(
    private val app: Application,
    private val sessions: SessionRepository,
    private val users: UserRepository,
) {

    suspend fun route() {
        // Without a token the lookup is skipped and account stays null.
        val account = sessions.token?.let {
            try {
                users.account()
            } catch (e: DispatchException) {
                // The server no longer knows the session.
                if (e.status != HttpURLConnection.HTTP_UNAUTHORIZED) throw e
                sessions.signOut()
                null
            }
        }
        val screen = when {
            account == null -> LoginActivity::class.java
            account.email == null -> OnboardingActivity::class.java
            else -> BookingActivity::class.java
        }
        withContext(Dispatchers.Main) {
            // NEW_TASK is required when starting from the application context, and CLEAR_TASK
            // drops every screen behind the new one.
            app.startActivity(
                Intent(app, screen).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}
