/*
 * The assigning-driver screen reuses the waiting-confirmation screen unchanged, with the same view
 * model and action callback.
 */
package assigning

import androidx.compose.runtime.Composable
import confirmation.WaitingConfirmationScreen
import ridetracking.RideTrackingViewModel

@Composable
fun AssigningDriverScreen(viewModel: RideTrackingViewModel, onAction: () -> Unit) = WaitingConfirmationScreen(viewModel, onAction)
