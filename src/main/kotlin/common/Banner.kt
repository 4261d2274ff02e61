/*
 * Shared screen helpers. NavigationHelper starts an activity unless the given one is already of
 * that class, and DialogHelper's observer shows each settings dialog from a view model on the
 * activity it holds. BannerHost lets an activity give an anchor and parent view for banners.
 */
package common

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import com.apcurium.MK.BLDurham.R
import location.SettingsDialog
import java.lang.ref.WeakReference

/** An activity that shows banners above its bottom sheet. */
interface BannerHost {
    fun bannerAnchor(): android.view.View?
    fun bannerParent(): android.view.View?
}

data class NavigationEvent(val screen: Class<out Activity>)

object NavigationHelper {
    fun navigate(activity: Activity, event: NavigationEvent) {
        // An event for the given activity's own class does nothing.
        if (event.screen != activity.javaClass) activity.startActivity(Intent(activity, event.screen))
    }
}

/** Shows view models' dialogs on the activity in front, which common.BaseActivity keeps here. */
object DialogHelper {

    /**
     * Held weakly, so it does not keep a finished activity alive; while it is empty, dialogs are
     * dropped.
     */
    var activity = WeakReference<Activity>(null)

    class Observer : androidx.lifecycle.Observer<SettingsDialog?> {
        override fun onChanged(value: SettingsDialog?) {
            val dialog = value ?: return
            val host = activity.get() ?: return
            // The settings intent is started for a result under the dialog's request code, so the
            // answer comes back to that activity.
            AlertDialog.Builder(host)
                .setMessage(dialog.message)
                .setPositiveButton(R.string.generic_settings) { _, _ -> host.startActivityForResult(dialog.settings, dialog.requestCode) }
                .setNegativeButton(android.R.string.cancel, null)
                .show()
        }
    }
}
