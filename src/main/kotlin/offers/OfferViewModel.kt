/*
 * Holds the offer being built and drives quoting, coupons, card choice and ordering against the
 * repositories. OfferDraft is Compose state, so any screen reading it redraws on each edit.
 * booking must be set before loadOffer. loadOffer, loadCoupons, loadPayment and placeOrder block,
 * post their results to LiveData and route any DispatchException through attempt into message.
 */
package offers

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import bookingscreen.BookingData
import com.belronex.core.data.CardRepository
import com.belronex.core.data.DispatchException
import com.belronex.core.data.OfferRepository
import com.belronex.core.domain.model.card.Card
import com.belronex.core.domain.model.offer.Coupon
import com.belronex.core.domain.model.offer.Offer
import com.belronex.core.domain.model.offer.OrderStatus
import com.belronex.core.domain.model.offer.Vehicle
import display.WrapMode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject

class OfferDraft {
    var offer by mutableStateOf<Offer?>(null)
    var vehicle by mutableStateOf<Vehicle?>(null)

    /** Epoch milliseconds; null is now. */
    var pickupTime by mutableStateOf<Long?>(null)
    var notes by mutableStateOf("")
    var coupon by mutableStateOf<Coupon?>(null)
    var card by mutableStateOf<Card?>(null)
    var flightNumber by mutableStateOf("")

    /**
     * Resets every choice for a new offer and preselects its first vehicle, or none when it has
     * none; card is left alone, so the chosen payment survives a new quote.
     */
    fun start(offer: Offer) {
        this.offer = offer
        vehicle = offer.vehicles.firstOrNull()
        pickupTime = null
        notes = ""
        coupon = null
        flightNumber = ""
    }
}

data class CouponState(val coupons: List<Coupon>, val isLoading: Boolean)

class OfferViewModel(private val offers: OfferRepository, private val cards: CardRepository, val draft: OfferDraft) : ViewModel() {

    /** The booking screen's route, set before the quote loads. */
    var booking: BookingData? = null
        set(value) {
            field = value
            // A route that isn't equal to the last quoted one clears the offer, so the screen
            // drops a stale quote and loadOffer fetches again.
            if (value != quoted) draft.offer = null
        }
    private var quoted: BookingData? = null
    val wrapModeChanged = MutableLiveData<WrapMode>()
    var wrapMode = WrapMode.WRAP
        set(value) {
            field = value
            wrapModeChanged.value = value
        }
    val orderStatus = MutableLiveData<OrderStatus?>()
    val loadingState = MutableLiveData(true)

    /** The content hides while an order is being placed. */
    val visibilityState = MutableLiveData<Boolean>()
    val couponState = MutableLiveData<CouponState?>()
    var message by mutableStateOf<String?>(null)

    /** Blocks: the fragment runs it on the IO dispatcher. */
    fun loadOffer() = attempt {
        val route = booking ?: return@attempt
        // The same route with an offer still loaded skips the call; quoted is set only after a
        // quote succeeds, so a failed one is retried next time.
        if (route == quoted && draft.offer != null) return@attempt
        draft.start(offers.quote(route.pickup!!, route.destination!!))
        quoted = route
    }

    /**
     * Posted rather than set, so it may be called off the main thread.
     */
    fun onLoaded() = loadingState.postValue(false)

    fun loadCoupons() = attempt { couponState.postValue(CouponState(offers.coupons(), isLoading = false)) }

    fun loadPayment() = attempt {
        val list = cards.list()
        // Keeps the chosen card if its token is still listed, else takes the default card, else
        // null; e.g. a removed card with no default left leaves no card.
        draft.card = list.firstOrNull { it.token == draft.card?.token } ?: list.firstOrNull { it.isDefault }
    }

    fun onScreenShown() {
        visibilityState.value = true
    }

    fun refresh() {
        viewModelScope.launch(Dispatchers.IO) { loadPayment() }
    }

    /**
     * Reads paymentMethodData.tokenizationData.token from the returned JSON and orders on the
     * calling thread; a missing key throws JSONException, which attempt does not catch.
     */
    fun onPaymentDataReceived(paymentData: String) = placeOrder(
        JSONObject(paymentData).getJSONObject("paymentMethodData").getJSONObject("tokenizationData").getString("token"),
    )

    fun order() {
        viewModelScope.launch(Dispatchers.IO) { placeOrder(null) }
    }

    private fun placeOrder(googlePayToken: String?) {
        // Hides the content while the order call blocks and shows it again after, whether the
        // order went through or attempt caught a DispatchException.
        visibilityState.postValue(false)
        attempt {
            // A null pickup time is sent as 0. The card token goes in only when no Google Pay
            // token is given, so each order carries one payment source. JSONObject.put with a null
            // value removes the key, so absent ids and tokens are left out.
            orderStatus.postValue(offers.order(JSONObject()
                .put("offerId", draft.offer?.id).put("vehicleId", draft.vehicle?.id).put("pickupTime", draft.pickupTime ?: 0)
                .put("notes", draft.notes).put("coupon", draft.coupon?.code.orEmpty()).put("flightNumber", draft.flightNumber)
                .put("cardToken", if (googlePayToken == null) draft.card?.token else null).put("googlePayToken", googlePayToken)))
        }
        visibilityState.postValue(true)
    }

    /**
     * Only DispatchException is caught, its message going to the screen; other exceptions
     * propagate to the caller.
     */
    private fun attempt(call: () -> Unit) {
        try {
            call()
        } catch (e: DispatchException) {
            message = e.message
        }
    }
}
