/*
 * Adapts the rating dialog base into a notification-permission prompt; accepting asks the activity
 * for POST_NOTIFICATIONS.
 */
package notificationpermission

import android.Manifest
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import com.apcurium.MK.BLDurham.R
import rating.DialogViewModel

typealias BaseDialogFragment<T> = rating.BaseDialogFragment<T>

class BookingNotificationPermissionViewModel : DialogViewModel(R.string.notification_permission, R.string.generic_allow) {
    // The request goes through requireActivity, so its result arrives in the activity's permission
    // callback rather than the fragment's.
    override fun accept(fragment: Fragment) =
        ActivityCompat.requestPermissions(fragment.requireActivity(), arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
}
