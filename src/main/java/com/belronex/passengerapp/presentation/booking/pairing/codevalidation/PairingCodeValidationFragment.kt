/*
 * Builds the pairing code screen from navigation arguments. onCreateView runs the base setup and
 * copies the pairing info and intent id from PairingArgs into the view model. It then posts an
 * initial PairingCodeUiState with the driver code and the driver and vehicle fields, and returns a
 * ComposeView showing PairingCodeScreen. Each resume calls refresh.
 */
package com.belronex.passengerapp.presentation.booking.pairing.codevalidation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.navigation.NavArgsLazy
import formatting.VehicleTextFormatter
import pairing.BasePairingFragment
import pairing.PairingArgs
import pairing.PairingCodeScreen
import pairing.PairingCodeUiState
import pairing.PairingCodeValidationViewModel
import uistate.FieldState

class PairingCodeValidationFragment : BasePairingFragment<PairingCodeValidationViewModel>(
    PairingCodeValidationViewModel::class.java
) {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base result is discarded, and only its side effects are kept.
        super.onCreateView(inflater, container, savedInstanceState)

        // Parsing happens on first access on the next line, which throws IllegalStateException
        // when the fragment has no arguments.
        val args: PairingArgs by NavArgsLazy(PairingArgs::class, PairingArgumentsProvider(this))

        val pairingInfo = args.pairingInfo
        // Written on every view creation, so a recreated view resets these view model fields to
        // the argument values.
        viewModel.pairingInfo = pairingInfo
        viewModel.pairingIntentId = args.pairingIntentId

        val driver = pairingInfo.driver
        // Read back through the nullable view model property set above, which is why the safe call
        // is needed.
        val vehicle = viewModel.pairingInfo?.vehicle

        // postValue applies on the main thread later, so observers see this state after
        // onCreateView returns. A field is enabled only when its text is non-null and non-empty.
        // For example, a driver with an empty displayName shows disabled.
        viewModel.uiState.postValue(
            PairingCodeUiState(
                code = driver?.code,
                driver = FieldState(
                    value = driver?.displayName,
                    isEnabled = !driver?.displayName.isNullOrEmpty()
                ),
                vehicle = FieldState(
                    value = vehicle?.let {
                        // The formatter runs only for a non-null vehicle; a null vehicle leaves
                        // value null.
                        VehicleTextFormatter.format(
                            vehicle = vehicle,
                            context = viewModel.getApplication()
                        )
                    },
                    isEnabled = !vehicle?.let {
                        // Formats the same vehicle a second time with the same application
                        // context, this time only to decide isEnabled.
                        VehicleTextFormatter.format(
                            vehicle = vehicle,
                            context = viewModel.getApplication()
                        )
                    }.isNullOrEmpty()
                )
            )
        )

        return ComposeView(requireContext()).apply {
            setContent {
                PairingCodeScreen(viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including the first one after the view is created.
        viewModel.refresh()
    }
}
