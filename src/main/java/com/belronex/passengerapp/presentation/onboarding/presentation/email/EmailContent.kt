/*
 * Draws the add-email onboarding step from OnboardingEmailFragment's view model, observing its
 * navigation bar, input field, email text, step number and error message. Continue calls save on
 * the view model. The input is drawn with the observed email, so it shows the current value.
 */
package com.belronex.passengerapp.presentation.onboarding.presentation.email

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R

@Composable
fun EmailContent(fragment: OnboardingEmailFragment) {
    val viewModel = fragment.viewModel
    val topBar = viewModel.navigation.observeAsState().value
    val input = viewModel.input.observeAsState().value
    // The defaults keep the screen drawable before the LiveData is set: an empty email and step 0.
    val email = viewModel.email.observeAsState("").value
    val step = viewModel.step.observeAsState(0).value
    val message = viewModel.message.observeAsState().value
    Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        topBar?.Content()
        // step is zero-based, so step 0 shows as 1.
        Text(stringResource(R.string.addEmail_screen_step, step + 1))
        Text(stringResource(R.string.addEmail_screen_title), style = MaterialTheme.typography.titleLarge)
        input?.Content(email)
        message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        Button(onClick = viewModel::save) { Text(stringResource(R.string.addEmail_screen_button_continue)) }
    }
}
