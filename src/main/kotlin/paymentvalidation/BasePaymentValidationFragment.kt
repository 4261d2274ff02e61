/*
 * Base sheet that shows the card validation screen for its view model and hands it dismiss so the
 * screen can close the sheet.
 */
package paymentvalidation

import androidx.compose.runtime.Composable
import com.belronex.passengerapp.presentation.payments.presentation.CardValidationScreen
import common.ArgumentsSheetFragment
import flowviewmodels.CardValidationViewModel

abstract class BasePaymentValidationFragment<T : CardValidationViewModel>(viewModelClass: Class<T>) :
    ArgumentsSheetFragment<T>(viewModelClass) {

    @Composable
    override fun Content() = CardValidationScreen(viewModel, ::dismiss)
}
