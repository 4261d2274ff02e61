package signin

import android.os.Bundle

/** The sign-in screen's base: sets the theme before the window is made and opens the sign-in service. */
abstract class BaseActivity<T : LoginViewModel> : common.BaseActivity<T>() {

    open fun computeTheme() = Unit

    override fun onCreate(savedInstanceState: Bundle?) {
        computeTheme()
        super.onCreate(savedInstanceState)
        viewModel.signInRequest.observe(this) { event ->
            event.getContentIfNotHandled()?.let { startActivityForResult(it, LoginViewModel.REQUEST_SIGN_IN) }
        }
    }
}
