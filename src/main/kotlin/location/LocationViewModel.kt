/*
 * Finds the device's location and the address nearest to it, and sends the user to system settings
 * when that can't be done. loadCurrentLocation needs the permission and reads the last fix. With
 * no fix it shows a location-settings dialog; with one it posts the nearest address as a one-shot
 * event, and loading is set around the pass. onPermissionRefused offers the app's own settings
 * page instead. Each dialog carries the intent to open and a request code from the companion
 * object.
 */
package location

import android.app.Application
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.AddressRepository
import com.belronex.core.data.DispatchException
import com.belronex.core.data.LocationRepository
import event.Event

data class SettingsDialog(val message: String, val settings: Intent, val requestCode: Int)

class LocationViewModel(
    app: Application,
    private val locationRepository: LocationRepository,
    private val addresses: AddressRepository,
) : AndroidViewModel(app) {

    /** LocationRequested, then the address found at the fix. */
    val state = MutableLiveData<Event<Any>>()
    val loading = MutableLiveData<Boolean>()
    val message = MutableLiveData<String?>()
    val dialog = MutableLiveData<SettingsDialog?>()

    /**
     * Read from the repository on every access, so a grant made in settings shows up at the next
     * check.
     */
    val hasPermission get() = locationRepository.hasPermission()

    /** Blocks on the dispatch server: runs on Dispatchers.IO. */
    fun loadCurrentLocation() {
        // Without permission it returns before touching loading.
        if (!hasPermission) return
        loading.postValue(true)
        val fix = locationRepository.lastFix()
        // No last fix: the user is sent to the location-source settings instead.
        if (fix == null) {
            dialog.postValue(
                SettingsDialog(
                    getApplication<Application>().getString(R.string.location_dialog_noFix),
                    Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS),
                    REQUEST_LOCATION_SETTINGS,
                ),
            )
        } else {
            try {
                // A refusal from the nearest-address lookup goes to message, and state keeps its
                // last event.
                state.postValue(Event(addresses.nearest(fix)))
            } catch (e: DispatchException) {
                message.postValue(e.message)
            }
        }
        // Reached on the no-fix, found and refused paths alike, so loading drops back to false
        // after each of them.
        loading.postValue(false)
    }

    /** The app's settings can still grant it. */
    fun onPermissionRefused() {
        val app = getApplication<Application>()
        // Uses value, so it must be called on the main thread; the "package" URI with the app's
        // package name targets this app's details page.
        dialog.value = SettingsDialog(
            app.getString(R.string.location_dialog_permission),
            Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.packageName, null)),
            REQUEST_APP_SETTINGS,
        )
    }

    companion object {
        const val REQUEST_LOCATION_SETTINGS = 777
        const val REQUEST_APP_SETTINGS = 999
    }
}
