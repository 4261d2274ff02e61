/*
 * A menu-backed base activity for booking screens that also acts as a banner host.
 */
package bookingscreen

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.belronex.passengerapp.presentation.menu.MenuBaseActivity
import common.BannerHost
import sidemenu.MenuViewModel
import viewmodel.BaseViewModel

/** The menu view model is set before the content; the screen's view model class is the subclass's type argument. */
@Suppress("UNCHECKED_CAST")
abstract class BaseActivity<T : BaseViewModel> :
    MenuBaseActivity<T>(BaseViewModel::class.java as Class<T>), BannerHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Obtained from this activity's own ViewModelProvider, so the menu model is scoped to this
        // activity and survives configuration changes.
        menuViewModel = ViewModelProvider(this, defaultViewModelProviderFactory)[MenuViewModel::class.java]
        super.onCreate(savedInstanceState)
    }
}
