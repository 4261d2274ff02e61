/*
 * Hosts the sign-in screen: it picks a light or dark login theme, renders LoginContent in Compose,
 * and starts the login flow through LoginViewModel on first creation and on each new intent.
 * Results of the sign-in request go back to the view model, and refresh runs on every resume.
 */
package com.belronex.passengerapp.presentation.login.presentation

import android.content.Intent
import android.os.Bundle
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import com.apcurium.MK.BLDurham.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import signin.BaseActivity
import signin.LoginViewModel
import theme.Screen
import util.isDarkTheme

class LoginActivity : BaseActivity<LoginViewModel>() {

    override fun computeTheme() {
        if (isDarkTheme()) setTheme(R.style.BaseAppTheme_Login_Dark) else setTheme(R.style.BaseAppTheme_Login_Light)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Only the sign-in request is handled; other results are ignored. loginResult runs on the
            // IO dispatcher in viewModelScope, which outlives this activity instance.
            LoginViewModel.REQUEST_SIGN_IN -> viewModel.run {
                viewModelScope.launch(Dispatchers.IO) { loginResult(data) }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(ComposeView(this).apply {
            setContent {
                Screen { LoginContent(this@LoginActivity) }
            }
        })

        // A non-null bundle means the activity is being recreated, so login is not started a
        // second time.
        if (savedInstanceState == null) viewModel.startLogin()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so getIntent returns the new one before startLogin runs.
        setIntent(intent)
        viewModel.startLogin()
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }
}
