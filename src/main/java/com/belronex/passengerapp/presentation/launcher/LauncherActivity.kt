/*
 * Picks a launch screen by OS level, prepares and shows it before the base onCreate runs, and asks
 * the view model to route on every resume.
 */
package com.belronex.passengerapp.presentation.launcher

import android.os.Build
import android.os.Bundle
import splash.Launcher
import splash.SplashScreenLauncher
import startup.BaseActivity
import startup.LauncherViewModel

class LauncherActivity : BaseActivity<LauncherViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Build.VERSION_CODES.S is API 31; older devices use Launcher instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashScreenLauncher(this)
        } else {
            Launcher(this)
        }.run {
            prepare()
            show()
        }
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        viewModel.route()
    }
}
