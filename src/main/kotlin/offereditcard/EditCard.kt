/*
 * Wires the offer flow's card screens. Two arg classes each read a Card from the bundle under
 * their own key. The view model names alias the shared card view models. BaseEditCardFragment
 * draws the shared edit screen with dismiss as its closing action.
 */
package offereditcard

import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.navigation.NavArgs
import com.belronex.core.domain.model.card.Card
import com.belronex.passengerapp.presentation.payments.presentation.EditCardScreen
import common.ArgumentsSheetFragment
import flowviewmodels.CardEditViewModel

typealias OfferEditCardViewModel = CardEditViewModel
typealias OfferEditCardPaymentValidationViewModel = flowviewmodels.CardValidationViewModel

data class OfferEditCardArgs(val paymentArgs: Card) : NavArgs {
    companion object {
        /**
         * The key must hold a serialized Card; a missing or different entry fails the cast.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = OfferEditCardArgs(bundle.getSerializable("paymentArgs") as Card)
    }
}

data class PaymentValidationArgs(val paymentValidationArgs: Card) : NavArgs {
    companion object {
        /**
         * Same rule as above, under the "paymentValidationArgs" key.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PaymentValidationArgs(bundle.getSerializable("paymentValidationArgs") as Card)
    }
}

abstract class BaseEditCardFragment<T : CardEditViewModel>(viewModelClass: Class<T>) : ArgumentsSheetFragment<T>(viewModelClass) {

    @Composable
    override fun Content() = EditCardScreen(viewModel, ::dismiss)
}
