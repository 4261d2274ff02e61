package coupondialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belronex.core.data.DispatchException
import com.belronex.core.data.OfferRepository
import com.belronex.core.domain.model.offer.Coupon
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import offers.OfferDraft

typealias BaseDialogFragment<T> = common.ActionsBottomSheetFragment<T>

/** The account's coupons and a code to add; the chosen one goes on the offer. */
class OfferCouponViewModel(private val offers: OfferRepository, val draft: OfferDraft) : ViewModel() {

    var coupons by mutableStateOf(emptyList<Coupon>())
        private set
    var code by mutableStateOf("")
    var message by mutableStateOf<String?>(null)
        private set

    fun onViewReady() = call {}

    /** Adds the code to the account (the server refuses one it does not know), then chooses it. */
    fun apply() = call {
        offers.addCoupon(code)
        choose(offers.coupons().first { it.code == code.trim().uppercase() })
    }

    fun choose(coupon: Coupon) {
        draft.coupon = coupon
    }

    fun onCancelled() {
        code = ""
    }

    fun onResumed() {
        message = null
    }

    private fun call(change: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                change()
                coupons = offers.coupons()
            } catch (e: DispatchException) {
                message = e.message
            }
        }
    }
}
