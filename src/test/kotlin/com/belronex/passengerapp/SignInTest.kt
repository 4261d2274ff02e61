/*
 * Robolectric tests of signing in and onboarding, starting with no session (DispatchTest(null)).
 * The launcher routes by the session and by whether the account has an e-mail. The login screen
 * sends the server the credentials that come back from SignInActivity. Onboarding saves an e-mail
 * and then moves on to booking. nextStarted removes each intent it reads, so each check sees only
 * the activity that the step before it launched.
 */
package com.belronex.passengerapp

import android.app.Activity
import android.content.Intent
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.belronex.passengerapp.presentation.launcher.LauncherActivity
import com.belronex.passengerapp.presentation.login.presentation.LoginActivity
import com.belronex.passengerapp.presentation.onboarding.presentation.OnboardingActivity
import com.belronex.passengerapp.presentation.onboarding.presentation.email.OnboardingEmailFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import signin.stub.SignInActivity

class SignInTest : DispatchTest(null) {

    @Test
    fun startRoutesByTheSession() {
        // Without a session the launcher sends the user to the login screen.
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        assertEquals(LoginActivity::class.java.name, nextStarted().component?.className)

        // An unknown username opens a new account with no e-mail, which routes to onboarding. Once
        // an e-mail is set, the same launcher goes to booking instead.
        signIn("new rider")
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        assertEquals(OnboardingActivity::class.java.name, nextStarted().component?.className)

        app.users.updateEmail("rider@example.com")
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        assertEquals(BookingActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun signInOpensASessionOrShowsTheRefusal() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Setting up the login screen immediately starts SignInActivity for a result.
        val request = shadowOf(login).nextStartedActivityForResult
        assertEquals(SignInActivity::class.java.name, request.intent.component?.className)
        assertEquals(444, request.requestCode)
        // Clears the started-activity queue, so the next nextStarted sees only what the sign-in
        // answer starts.
        shadowOf(app).clearNextStartedActivities()

        // "rider" is unknown to this test's server, so this opens an account with the password
        // "secret". Because that account has no e-mail, the login moves on to onboarding.
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, answer("rider", "secret"))
        assertEquals(OnboardingActivity::class.java.name, nextStarted().component?.className)
        assertTrue(app.sessions.token != null)

        // With the session ended, a wrong password for the now-known rider gets a 401. That
        // refusal shows as the error, and no activity is started.
        app.sessions.signOut()
        shadowOf(login).receiveResult(request.intent, Activity.RESULT_OK, answer("rider", "wrong"))
        waitUntil("the refusal") { login.viewModel.error.value == "Wrong username or password" }
        assertNull(app.sessions.token)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun onboardingSavesAWellFormedEmail() {
        signIn("rider")
        val activity = Robolectric.buildActivity(OnboardingActivity::class.java).setup().get()
        waitUntil("the greeting") { activity.binding.onboardingTitle.text == "Welcome, rider" }
        val step = activity.supportFragmentManager.findFragmentById(R.id.onboarding_step) as OnboardingEmailFragment
        val viewModel = step.viewModel

        // The malformed address is refused at once: the message is checked without waiting, and it
        // is the app's own string rather than a server error.
        viewModel.input.value!!.onChange("not an e-mail")
        viewModel.save()
        assertEquals(activity.getString(R.string.addEmail_screen_error_invalid), viewModel.message.value)

        viewModel.input.value!!.onChange("rider@example.com")
        viewModel.save()
        // The server's accounts are keyed by username.
        waitUntil("the saved e-mail") { server.accounts["rider"]?.email == "rider@example.com" }
        assertEquals(BookingActivity::class.java.name, nextStarted().component?.className)

        // The navigation icon closes the onboarding step, which finishes the activity.
        viewModel.navigation.value!!.navigationIcon!!.onClick()
        waitUntil("the step to close") { activity.isFinishing }
    }

    /**
     * Builds the result intent that SignInActivity answers with, carrying the credentials.
     */
    private fun answer(username: String, password: String) = Intent()
        .putExtra(SignInActivity.EXTRA_USERNAME, username)
        .putExtra(SignInActivity.EXTRA_PASSWORD, password)
}
