package paymentvalidation

import android.os.Bundle
import android.view.View
import androidx.compose.runtime.Composable
import com.belronex.passengerapp.presentation.payments.presentation.CardValidationScreen
import common.ActionsBottomSheetFragment
import es.CardValidationViewModel

/** A card's CVC check before the booking uses it; checked, the sheet closes. */
abstract class BasePaymentValidationFragment<T : CardValidationViewModel>(viewModelClass: Class<T>) :
    ActionsBottomSheetFragment<T>(viewModelClass) {

    /** Hands the card from the arguments to the view model. */
    abstract fun setupViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupViewModel()
        super.onViewCreated(view, savedInstanceState)
    }

    @Composable
    override fun Content() = CardValidationScreen(viewModel, ::dismiss)
}
