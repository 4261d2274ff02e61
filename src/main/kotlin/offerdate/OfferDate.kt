/*
 * Offers a pickup time on a bottom sheet: now, or 1, 2 or 24 hours ahead. The choice is written
 * into the shared offer draft, then the sheet closes.
 */
package offerdate

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import com.apcurium.MK.BLDurham.R
import common.ActionsBottomSheetFragment
import offers.OfferDraft

/** A time from now makes the order a prebooking. */
class OfferDateViewModel(private val draft: OfferDraft) : ViewModel() {

    fun choose(hoursFromNow: Int?) {
        // Null means now and clears the time; otherwise hours become milliseconds from the current
        // clock, so 2 gives now plus 7,200,000 ms.
        draft.pickupTime = hoursFromNow?.let { System.currentTimeMillis() + it * 3_600_000L }
    }
}

open class BaseBottomSheetFragment<T : OfferDateViewModel>(viewModelClass: Class<T>) : ActionsBottomSheetFragment<T>(viewModelClass) {

    @Composable
    override fun Content() {
        TextButton(onClick = { choose(null) }) { Text(stringResource(R.string.offer_date_now)) }
        // Each count is passed twice: once to pick the plural form and once as the format
        // argument.
        listOf(1, 2, 24).forEach { hours ->
            TextButton(onClick = { choose(hours) }) { Text(pluralStringResource(R.plurals.offer_date_in_hours, hours, hours)) }
        }
    }

    fun choose(hoursFromNow: Int?) {
        viewModel.choose(hoursFromNow)
        dismiss()
    }
}
