/*
 * Splash for devices before API 31. prepare applies the splash theme, and show sets a centred text
 * view holding the app name as the content.
 */
package splash

import android.app.Activity
import android.view.Gravity
import android.widget.TextView
import com.apcurium.MK.BLDurham.R

/** The launch screen before API 31. */
open class Launcher(protected val activity: Activity) {

    open fun prepare() {
        activity.setTheme(R.style.BaseAppTheme_Splash)
    }

    open fun show() {
        activity.setContentView(TextView(activity).apply {
            setText(R.string.app_name)
            gravity = Gravity.CENTER
        })
    }
}
