/*
 * Authorizes the booking's payment from a compose sheet and moves on to the confirmation screen
 * once that succeeds. The view model calls the offer repository inside dispatchCall, which is
 * given the message setter as its handler. The fragment draws the subclass's texts, any message
 * and an authorize button, and navigates once authorized is true.
 */
package authorization

import android.os.Bundle
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgs
import androidx.navigation.fragment.findNavController
import bookingsheet.ComposeSheetFragment
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.OfferRepository
import databinding.FragmentOfferBinding
import extensions.dispatchCall

typealias BookingPaymentAuthorizationBinding = FragmentOfferBinding

data class BookingPaymentAuthorizationArgs(val primaryValue: String, val secondaryValue: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BookingPaymentAuthorizationArgs(bundle.getString("primaryValue")!!, bundle.getString("secondaryValue")!!)
    }
}

/** The booking's amount authorized on its card. */
class PaymentAuthorizationViewModel(private val offers: OfferRepository) : ViewModel() {
    var authorized by mutableStateOf(false)
    var message by mutableStateOf<String?>(null)

    fun authorize() = dispatchCall({ message = it }) {
        offers.authorize()
        // Reached only after offers.authorize returns without throwing, so a failed call leaves
        // the flag false.
        authorized = true
    }
}

abstract class BaseBookingPaymentAuthorizationFragment<T>(bindingClass: Class<T>) :
    ComposeSheetFragment<PaymentAuthorizationViewModel>(PaymentAuthorizationViewModel::class.java) {

    abstract val primaryText: String
    abstract val secondaryText: String

    @Composable
    override fun Content() = PaymentAuthorizationScreen {
        // LaunchedEffect(Unit) runs once when authorized first becomes true, so the navigation is
        // not repeated on every recomposition.
        if (viewModel.authorized) LaunchedEffect(Unit) {
            findNavController().navigate(R.id.nav_graph_ride_tracking_payment_authorization_confirmation)
        }
        Text(secondaryText)
        viewModel.message?.let { Text(it) }
        Button(viewModel::authorize) { Text(primaryText) }
    }
}
