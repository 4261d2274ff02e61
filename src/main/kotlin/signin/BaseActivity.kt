/*
 * Base for sign-in screens. Subclasses apply their theme in computeTheme, which runs before
 * super.onCreate so the window is made with it. Each unhandled signInRequest Intent is then
 * started for a result under REQUEST_SIGN_IN.
 */
package signin

import android.os.Bundle

/** The theme is set before the window is made. */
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
