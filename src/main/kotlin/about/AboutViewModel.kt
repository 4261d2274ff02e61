/*
 * Reads the app name from resources and the version name from the package manager once, at
 * construction. versionName may be null.
 */
package about

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import com.apcurium.MK.BLDurham.R

class AboutViewModel(app: Application) : AndroidViewModel(app) {

    val appName: String = app.getString(R.string.app_name)
    val version: String? = app.packageManager.getPackageInfo(app.packageName, 0).versionName
}
