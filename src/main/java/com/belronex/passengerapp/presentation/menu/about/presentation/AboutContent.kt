/*
 * The about screen's body, showing the app name and version from AboutActivity's view model, and a
 * callback that finishes the activity to go back.
 */
package com.belronex.passengerapp.presentation.menu.about.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R

@Composable
fun AboutContent(activity: AboutActivity) {
    Column(modifier = Modifier.padding(16.dp)) {
        Text(activity.viewModel.appName, style = MaterialTheme.typography.headlineSmall)
        // A null version becomes an empty string inside the formatted label.
        Text(stringResource(R.string.about_screen_label_version, activity.viewModel.version.orEmpty()))
    }
}

class BackNavigation(private val activity: AboutActivity) : () -> Unit {
    override fun invoke() = activity.finish()
}
