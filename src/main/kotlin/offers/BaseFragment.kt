/*
 * Base for the offer bottom sheets and the Google Pay request they share. GooglePayViewModel is
 * fetched at activity scope, so every offer fragment reads and writes the same paymentRequest:
 * request builds the payment JSON, and preparePayment clears it. Before its view is built,
 * BaseFragment copies a complete route from the activity's booking view model into its own view
 * model. It sizes the sheet from the subclass's contentWrapMode.
 */
package offers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import bookingscreen.BookingViewModel
import bookingsheet.BottomSheetFragment
import bottomsheet.BottomSheetMode
import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.belronex.passengerapp.viewModelFactory
import com.google.android.gms.wallet.PaymentsClient
import display.WrapMode
import org.json.JSONObject
import java.util.Locale

/**
 * Carries one payment request's JSON; handled can only go from false to true, so once an observer
 * marks it, it stays handled.
 */
class PaymentRequest(val paymentData: String) {
    var handled = false
        private set

    fun handled() {
        handled = true
    }
}

class GooglePayViewModel : ViewModel() {

    val paymentRequest = MutableLiveData<PaymentRequest?>()

    /**
     * Observers see null, meaning nothing pending, until request posts a new one.
     */
    fun preparePayment() {
        paymentRequest.value = null
    }

    /**
     * The amount always gets two decimals and a dot whatever the device locale, so 12.5 becomes
     * "12.50", placed in transactionInfo with a FINAL status and CAD currency, under apiVersion 2.
     */
    fun request(amount: Double) {
        val transaction = JSONObject().put("totalPriceStatus", "FINAL").put("currencyCode", "CAD")
            .put("totalPrice", "%.2f".format(Locale.US, amount))
        paymentRequest.value = PaymentRequest(JSONObject().put("apiVersion", 2).put("transactionInfo", transaction).toString())
    }
}

abstract class BaseFragment<T : OfferViewModel>(viewModelClass: Class<T>) : BottomSheetFragment<T>(viewModelClass) {

    /**
     * Scoped to the activity, so every offer fragment in it gets the same instance and the same
     * paymentRequest.
     */
    val sharedViewModel: GooglePayViewModel by lazy {
        ViewModelProvider(requireActivity(), requireContext().viewModelFactory)[GooglePayViewModel::class.java]
    }
    val paymentsClient by lazy { PaymentsClient(requireActivity()) }

    override val isBottomSheetStateInteractive = false

    abstract fun contentWrapMode(): WrapMode

    /**
     * WRAP content opens the sheet expanded; any other wrap mode makes it fill the screen.
     */
    override fun fetchBottomSheetMode() = if (contentWrapMode() == WrapMode.WRAP) BottomSheetMode.EXPANDED else BottomSheetMode.FULL

    /** The sheet keeps its padding while it slides. */
    override fun changePanelPadding(offset: Float) = Unit

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The pickup screen clears the booking's pickup as it goes; a route that has both ends is a new one.
        ViewModelProvider(requireActivity(), requireContext().viewModelFactory)[BookingViewModel::class.java].bookingData
            .takeIf { it.pickup != null && it.destination != null }?.let { viewModel.booking = it }
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun requestPayment(client: PaymentsClient, json: String) = client.loadPaymentData(json, 555)

    fun applyWrapMode() {
        (activity as? BookingActivity)?.applyBottomSheetMode(null)
    }

    fun controlVisibility(visible: Boolean) {
        view?.isVisible = visible
    }
}
