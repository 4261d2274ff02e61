/*
 * Booking rating flow and simple dialogs. RatingViewModel sends the stars and comment for a
 * booking; once that succeeds, rated turns true and the rating sheet moves on to the store rating
 * dialog. There, accept opens the store page for this app.
 */
package rating

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgs
import androidx.navigation.fragment.findNavController
import bookingsheet.ComposeSheetFragment
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.OfferRepository
import common.ActionsBottomSheetFragment
import extensions.dispatchCall

/**
 * Aliases let ride tracking and booking screens use the one rating view model and fragment under
 * their own names.
 */
typealias BaseRideRatingFragment<T> = BaseRatingFragment<T>
typealias RideTrackingRatingViewModel = RatingViewModel
typealias BookingRatingViewModel = RatingViewModel

data class BookingRatingArgs(val bookingId: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = BookingRatingArgs(bundle.getString("bookingId")!!)
    }
}

/** Stars (1 to 5) and a comment on a booking, the one ordered last unless [bookingId] is set. */
class RatingViewModel(private val offers: OfferRepository) : ViewModel() {
    var bookingId: String? = null
    /**
     * Zero means no star picked yet; send does nothing until it is at least 1.
     */
    var stars by mutableStateOf(0)
    var comment by mutableStateOf("")
    var message by mutableStateOf<String?>(null)
    var rated by mutableStateOf(false)

    fun send() {
        if (stars > 0) dispatchCall({ message = it }) {
            // Falls back to the repository's booked value when no bookingId was set; rated turns
            // true only if rate returns without throwing.
            offers.rate(bookingId ?: offers.booked, stars, comment)
            rated = true
        }
    }
}

abstract class BaseRatingFragment<T : RatingViewModel>(viewModelClass: Class<T>) : ComposeSheetFragment<T>(viewModelClass) {
    @Composable
    override fun Content() {
        // LaunchedEffect keyed on Unit navigates once when rated first shows true, not on every
        // later recomposition.
        if (viewModel.rated) LaunchedEffect(Unit) { findNavController().navigate(R.id.play_store_rating) }
        // Tapping star n sets stars to n and draws stars 1 to n filled; e.g. tapping the third
        // shows ★★★☆☆.
        Row { (1..5).forEach { TextButton({ viewModel.stars = it }) { Text(if (it <= viewModel.stars) "★" else "☆") } } }
        TextField(viewModel.comment, { viewModel.comment = it })
        viewModel.message?.let { Text(it) }
        Button(viewModel::send) { Text(stringResource(R.string.generic_save)) }
    }
}

/**
 * text and acceptText are string resource ids, and accept gets the fragment so it can start an
 * activity from it.
 */
abstract class DialogViewModel(val text: Int, val acceptText: Int = R.string.generic_ok) : ViewModel() {
    abstract fun accept(fragment: Fragment)
}

class BookingPlayStoreRatingViewModel : DialogViewModel(R.string.rating_store) {
    /**
     * Opens the store details page for this app's own package name with ACTION_VIEW.
     */
    override fun accept(fragment: Fragment) =
        fragment.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + fragment.requireContext().packageName)))
}

/** A dialog that asks its view model's question. */
abstract class BaseDialogFragment<T : DialogViewModel>(viewModelClass: Class<T>) : ActionsBottomSheetFragment<T>(viewModelClass) {
    @Composable
    override fun Content() {
        Text(stringResource(viewModel.text))
        // Accept runs before dismiss, so the fragment is still attached while accept uses it.
        Button({ viewModel.accept(this); dismiss() }) { Text(stringResource(viewModel.acceptText)) }
        TextButton(::dismiss) { Text(stringResource(R.string.generic_not_now)) }
    }
}
