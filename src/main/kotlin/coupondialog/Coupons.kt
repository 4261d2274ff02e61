/*
 * Holds the coupon dialog's state as Compose state. Each server call goes through call, which runs
 * the change and then reloads the coupon list, and dispatchCall's message callback stores what it
 * receives in message.
 */
package coupondialog

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.belronex.core.data.OfferRepository
import com.belronex.core.domain.model.offer.Coupon
import extensions.dispatchCall
import offers.OfferDraft

typealias BaseDialogFragment<T> = common.ActionsBottomSheetFragment<T>

class OfferCouponViewModel(private val offers: OfferRepository, val draft: OfferDraft) : ViewModel() {

    var coupons by mutableStateOf(emptyList<Coupon>())
        private set
    var code by mutableStateOf("")
    var message by mutableStateOf<String?>(null)
        private set

    fun onViewReady() = call {}

    /** The server refuses a code that it does not know. */
    fun apply() = call {
        offers.addCoupon(code)
        // The match uses the normalised input, so typing " ab12 " selects the coupon whose code is
        // AB12. first throws when no coupon matches.
        choose(offers.coupons().first { it.code == code.trim().uppercase() })
    }

    fun choose(coupon: Coupon) {
        // Only the shared draft changes here. The list and the message stay as they are.
        draft.coupon = coupon
    }

    fun onCancelled() {
        code = ""
    }

    fun onResumed() {
        message = null
    }

    private fun call(change: () -> Unit) = dispatchCall({ message = it }) {
        change()
        coupons = offers.coupons()
    }
}
