/*
 * Shows the ride-tracking error, or failing that the ride's status, on a button that can be
 * pressed only while there is an error.
 */
package confirmation

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import ridetracking.RideTrackingViewModel

@Composable
fun WaitingConfirmationScreen(viewModel: RideTrackingViewModel, onAction: () -> Unit) {
    val error = viewModel.message.observeAsState().value
    val ride = viewModel.confirmationState.observeAsState().value
    // A status such as IN_PROGRESS reads as "in progress". With neither an error nor a ride, the
    // label is empty.
    TextButton(onAction, enabled = error != null) { Text(error ?: ride?.status?.lowercase()?.replace('_', ' ').orEmpty()) }
}
