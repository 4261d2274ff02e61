/*
 * Compose screen of an offer: a loading line, any error, then one tappable row per draft choice,
 * each handed to the callback, and the two order buttons. It reads the draft's Compose state, so
 * edits made on other screens redraw it.
 */
package offerscreen

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.presentation.booking.offer.OfferFragmentCallback
import offers.OfferViewModel
import theme.AppTheme
import java.text.DateFormat
import java.util.Date

@Composable
fun OfferScreen(viewModel: OfferViewModel, callback: OfferFragmentCallback) {
    val draft = viewModel.draft
    val offer = draft.offer
    // Keyed on the offer, so noCoverage fires once per newly loaded uncovered offer, not on each
    // recomposition; a null offer does nothing.
    LaunchedEffect(offer) { if (offer?.covered == false) callback.noCoverage(offer.id) }
    AppTheme {
        Column(modifier = Modifier.padding(16.dp)) {
            if (viewModel.loadingState.observeAsState(true).value) Text(stringResource(R.string.offer_loading))
            viewModel.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // A null or uncovered offer stops here, leaving only the loading and error lines; past
            // this point offer is known non-null.
            if (offer?.covered != true) return@Column
            val none = stringResource(R.string.offer_none)
            Choice(R.string.offer_vehicle, draft.vehicle?.let { "${it.name} ${"%.2f".format(it.price)}" } ?: none, callback::vehicles)
            // A null pickup time shows as now; otherwise the epoch milliseconds are formatted in
            // the device's default date and time style.
            Choice(R.string.offer_date, draft.pickupTime?.let { DateFormat.getDateTimeInstance().format(Date(it)) }
                ?: stringResource(R.string.offer_date_now), callback::date)
            Choice(R.string.offer_notes, draft.notes.ifEmpty { none }, callback::notes)
            Choice(R.string.offer_coupon, draft.coupon?.code ?: none, callback::coupons)
            Choice(R.string.offer_payment, draft.card?.let { stringResource(R.string.card_label, it.brand, it.lastFour, it.expiry) } ?: none,
                callback::payment)
            // The flight number row appears only for an offer flagged airport.
            if (offer.airport) Choice(R.string.offer_flight, draft.flightNumber.ifEmpty { none }, callback::flight)
            Row {
                // Ordering needs both a vehicle and a card, while Google Pay needs only a vehicle
                // because its own token replaces the card token in the order.
                Button(onClick = callback::order, enabled = draft.vehicle != null && draft.card != null) {
                    Text(stringResource(R.string.offer_order))
                }
                OutlinedButton(onClick = callback::googlePay, enabled = draft.vehicle != null) { Text(stringResource(R.string.offer_google_pay)) }
            }
        }
    }
}

/**
 * Draws "Label: value" as one text button.
 */
@Composable
private fun Choice(label: Int, value: String, onClick: () -> Unit) {
    TextButton(onClick = onClick) { Text(stringResource(label) + ": " + value) }
}
