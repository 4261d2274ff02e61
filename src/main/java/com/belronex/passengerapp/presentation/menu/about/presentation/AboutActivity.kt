/*
 * Shows the about screen inside AppScaffold, with a top bar holding the formatted about title and
 * a left-arrow back icon, and AboutContent as the body.
 */
package com.belronex.passengerapp.presentation.menu.about.presentation

import about.AboutViewModel
import about.BaseActivity
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.apcurium.MK.BLDurham.R
import components.TopBar
import icon.NavigationIcon
import sidemenu.AppScaffold
import text.formatTitle

class AboutActivity : BaseActivity<AboutViewModel>() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // remember(this) keeps one BackNavigation instance across recompositions while the
            // activity is the same object.
            AppScaffold(
                topBar = TopBar(
                    title = stringResource(R.string.menu_screen_button_about).formatTitle(),
                    navigationIcon = NavigationIcon(
                        iconRes = R.drawable.ic_arrow_left,
                        onClick = remember(this) { BackNavigation(this) }
                    )
                )
            ) {
                AboutContent(this)
            }
        }
    }
}
