/*
 * Runs the launcher and the screen it routes to against a live DispatchServer, prints where it
 * landed and, when asked, draws that screen to a PNG.
 */
package com.belronex.passengerapp

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import com.belronex.passengerapp.presentation.launcher.LauncherActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.io.File

/**
 * The app's start (README): the dispatch stand-in on a free local port, LauncherActivity under
 * Robolectric, then the screen it routes to; that screen is printed and, under NATIVE graphics, saved
 * as target/start.png. Not part of the test run (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {

    @Test
    fun start() {
        val server = startDispatch()
        Robolectric.buildActivity(LauncherActivity::class.java).setup()
        // The launcher's intent names the class to build, and asSubclass fails if that class is
        // not an Activity.
        val screen = Robolectric.buildActivity(Class.forName(nextStarted().component!!.className).asSubclass(Activity::class.java)).setup().get()
        // A condition that is already true makes waitUntil run a single round: it sends snapshot
        // notifications and advances 10 ms of looper time.
        waitUntil("the screen to settle") { true }
        println("Reached ${screen.javaClass.simpleName} (dispatch stand-in at ${server.url})")
        if (System.getProperty("robolectric.graphicsMode") == "NATIVE") {
            try {
                val root = screen.window.decorView
                val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
                root.draw(Canvas(bitmap))
                File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
                println("Saved target/start.png")
            } catch (e: Throwable) {
                println("No screenshot: $e")
            }
        }
        server.stop()
    }
}
