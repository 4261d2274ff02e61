package paymentvalidation

import androidx.compose.runtime.Composable
import com.belronex.passengerapp.presentation.payments.presentation.CardValidationScreen
import common.ArgumentsSheetFragment
import es.CardValidationViewModel

/** A card's CVC check before the booking uses it; checked, the sheet closes. */
abstract class BasePaymentValidationFragment<T : CardValidationViewModel>(viewModelClass: Class<T>) :
    ArgumentsSheetFragment<T>(viewModelClass) {

    @Composable
    override fun Content() = CardValidationScreen(viewModel, ::dismiss)
}
