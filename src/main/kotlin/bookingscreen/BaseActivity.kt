package bookingscreen

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.belronex.passengerapp.presentation.menu.MenuBaseActivity
import common.BannerHost
import sidemenu.MenuViewModel
import viewmodel.BaseViewModel

/**
 * The booking screen's base: a menu screen whose menu view model is set before the content. Its own
 * view model class is the type argument of the subclass (see common.BaseActivity).
 */
@Suppress("UNCHECKED_CAST")
abstract class BaseActivity<T : BaseViewModel> :
    MenuBaseActivity<T>(BaseViewModel::class.java as Class<T>), BannerHost {

    override fun onCreate(savedInstanceState: Bundle?) {
        menuViewModel = ViewModelProvider(this, defaultViewModelProviderFactory)[MenuViewModel::class.java]
        super.onCreate(savedInstanceState)
    }
}
