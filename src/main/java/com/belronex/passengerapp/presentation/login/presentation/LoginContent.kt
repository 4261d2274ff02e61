/*
 * Draws the login screen from LoginActivity's view model: the app name, an optional error line,
 * and a sign-in button that starts the login. The error is observed LiveData, so it appears or
 * clears as the view model sets it.
 */
package com.belronex.passengerapp.presentation.login.presentation

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R

@Composable
fun LoginContent(activity: LoginActivity) {
    val error = activity.viewModel.error.observeAsState().value
    Column(
        modifier = Modifier.fillMaxSize().padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineMedium)
        error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(onClick = { activity.viewModel.startLogin() }) { Text(stringResource(R.string.login_screen_button_signIn)) }
    }
}
