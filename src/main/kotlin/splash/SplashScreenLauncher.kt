/*
 * Extends Launcher for API 31 and later. prepare also gives the system splash screen the splash
 * theme, and show registers its exit listener before the base content is set.
 */
package splash

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi
import com.apcurium.MK.BLDurham.R

/** From API 31 the system draws the splash; its view is removed as soon as it may leave. */
@RequiresApi(Build.VERSION_CODES.S)
class SplashScreenLauncher(activity: Activity) : Launcher(activity) {

    override fun prepare() {
        super.prepare()
        activity.splashScreen.setSplashScreenTheme(R.style.BaseAppTheme_Splash)
    }

    override fun show() {
        activity.splashScreen.setOnExitAnimationListener { it.remove() }
        super.show()
    }
}
