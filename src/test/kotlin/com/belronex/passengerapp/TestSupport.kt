/*
 * Shared Robolectric support for the tests: reaching the application, starting a DispatchServer
 * and pointing the app at it, waiting on asynchronous work, and reading what the app starts or
 * shows. DispatchTest ties these together for each test. It starts a new server first, then
 * optionally signs in through the app's session repository, which therefore talks to that server.
 * After the test it stops the server and drains the main looper.
 */
package com.belronex.passengerapp

import android.content.Intent
import android.os.Looper
import androidx.compose.runtime.snapshots.Snapshot
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import dispatch.stub.DispatchServer
import org.junit.After
import org.junit.Assert.fail
import org.junit.Before
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * A getter, so each read gives the current test's application.
 */
val app: PassengerApplication get() = RuntimeEnvironment.getApplication() as PassengerApplication

/** Starts the dispatch stand-in on a free local port and points the app's server setting at it. */
fun startDispatch(): DispatchServer = DispatchServer().start().also { server ->
    app.settings.edit().putString(PassengerApplication.KEY_SERVER_URL, server.url).commit()
}

/**
 * Runs the main looper until [condition] holds, while the IO work of the view models goes on.
 * Compose's global snapshot notifier is started once per process, on the first test's looper, so
 * the notifications it would send are sent here.
 */
fun waitUntil(what: String, condition: () -> Boolean) {
    // Waits at most 15 seconds of wall-clock time, then fails the test, naming what was awaited.
    val end = System.currentTimeMillis() + 15_000
    while (System.currentTimeMillis() < end) {
        Snapshot.sendApplyNotifications()
        // idleFor advances the paused main looper by 10 ms and runs whatever falls due. The sleep
        // below gives the IO threads real time, since looper time does not move them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        if (condition()) return
        Thread.sleep(10)
    }
    fail("Timed out waiting for $what")
}

/** The next activity that the app starts, waited for. */
fun nextStarted(): Intent {
    var intent: Intent? = null
    // nextStartedActivity removes the intent it returns, so each started activity is seen only
    // once. The also block keeps the non-null intent for the return.
    waitUntil("an activity to start") { shadowOf(app).nextStartedActivity.also { intent = it } != null }
    return intent!!
}

/** The [F] that the nav host shows, waited for. */
inline fun <reified F : Fragment> NavHostFragment.shown(): F {
    waitUntil(F::class.java.simpleName) { childFragmentManager.fragments.any { it is F } }
    // single fails when the host shows more than one F.
    return childFragmentManager.fragments.filterIsInstance<F>().single()
}

/** Signs in through the app's own session repository, with the given e-mail on the account. */
fun signIn(username: String, email: String? = null) {
    // An unknown username becomes a new account on the server with this password, so later
    // sign-ins under the same name with "secret" match it.
    app.sessions.signIn(username, "secret")
    email?.let { app.users.updateEmail(it) }
}

/** Each test runs against a fresh dispatch stand-in, with [username] signed in when one is given. */
@RunWith(RobolectricTestRunner::class)
abstract class DispatchTest(private val username: String? = "rider", private val email: String? = null) {

    lateinit var server: DispatchServer

    @Before
    fun startServer() {
        server = startDispatch()
        // The sign-in comes after startDispatch so that the session is opened on this test's
        // server.
        username?.let { signIn(it, email) }
    }

    /**
     * Compose's main dispatcher outlives the test, and what it queues is lost when Robolectric clears the looper:
     * Compose would stop for the later tests. So the calls still running end (the server stops) and post here.
     */
    @After
    fun stopServer() {
        server.stop()
        // Twenty rounds give about a second of looper time and 200 ms of real sleep for the
        // stopped calls to post back.
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
