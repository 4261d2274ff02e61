/*
 * Composables for the booking screen's sheet, each drawn from BookingViewModel, with the search
 * bar calling back into BookingActivity. Address and car LiveData are read with observeAsState, so
 * each block recomposes when the pickup, destination or car changes. The compose-state fields
 * buttonsVisible and bookingInfoLabel are read directly. Several blocks draw nothing until their
 * data exists: the order card needs both addresses, the cancel bar needs a destination, and the
 * tracking text needs car data.
 */
package com.belronex.passengerapp.presentation.booking

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import bookingscreen.BookingViewModel
import bottomsheet.BottomSheetMode
import com.apcurium.MK.BLDurham.R

@Composable
fun SearchBar(model: BookingViewModel, presenter: BookingActivity) {
    // Null until a pickup is set, and the hint string shows in its place.
    val pickup = model.pickupAddress.observeAsState().value
    // Tapping the bar expands the bottom sheet; the bar has no search of its own.
    Card(modifier = Modifier.fillMaxWidth().padding(8.dp).clickable { presenter.applyBottomSheetMode(BottomSheetMode.EXPANDED) }) {
        Text(pickup?.description ?: stringResource(R.string.booking_screen_hint_pickup), modifier = Modifier.padding(16.dp))
    }
}

@Composable
fun PlaceOrderFeesVehicle(model: BookingViewModel, presenter: BookingActivity) {
    // Nothing is drawn unless both addresses are set and buttonsVisible is true. hideAllButtons
    // hides the card and refresh shows it again.
    val destination = model.destinationAddress.observeAsState().value ?: return
    val pickup = model.pickupAddress.observeAsState().value ?: return
    if (!model.buttonsVisible) return
    Card(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
        Column(Modifier.padding(16.dp)) {
            Text("${pickup.description} → ${destination.description}", style = MaterialTheme.typography.titleSmall)
            // bookingInfoLabel is the distance text set by the view model's updateRoute, for
            // example "12.3 km". It is cleared together with the destination.
            model.bookingInfoLabel?.let { Text(it) }
        }
    }
}

@Composable
fun PlaceDeliveryCancelBar(model: BookingViewModel, presenter: BookingActivity) {
    if (model.buttonsVisible && model.destinationAddress.observeAsState().value != null) {
        // Cancelling clears the destination, the route distance and the label in the view model,
        // so the order card above disappears.
        TextButton(onClick = model::clearDestination) { Text(stringResource(R.string.generic_cancel)) }
    }
}

@Composable
fun PickupInfoBar(text: String?) {
    text?.let { Text(it, modifier = Modifier.padding(8.dp), style = MaterialTheme.typography.labelLarge) }
}

/** A secondary payment is asked for when the app was reopened for it. */
@Composable
fun BookingPayment(model: BookingViewModel, presenter: BookingActivity) {
    // isSecondaryPayment is a plain var and is not observed state, so this text only changes when
    // something else causes a recomposition.
    if (model.isSecondaryPayment) Text(stringResource(R.string.booking_screen_label_secondaryPayment))
}

@Composable
fun PayCard(model: BookingViewModel, presenter: BookingActivity) {
    // The same flag chooses whether the pay-by-card label shows.
    if (model.isSecondaryPayment) Text(stringResource(R.string.booking_screen_label_payByCard))
}

@Composable
fun RideTrackingContent(model: BookingViewModel, presenter: BookingActivity) {
    val car = model.carCoordinates.observeAsState().value ?: return
    // isDriverArrived is nullable. Only an explicit true shows the arrived label; null or false
    // show the coming label.
    Text(stringResource(if (car.isDriverArrived == true) R.string.booking_screen_label_driverArrived else R.string.booking_screen_label_driverComing))
}
