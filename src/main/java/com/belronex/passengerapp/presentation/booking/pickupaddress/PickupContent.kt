/*
 * Three composables draw the pickup-address sheet from PickupAddressFragment. The search sheet has
 * query fields, results and favourite chips; the banner prompts for a destination; the footer
 * echoes the chosen addresses. Query text lives in the fragment's view model and is written back
 * on each keystroke, and choosing an address or a favourite goes through viewModel.choose. The
 * banner and footer read the shared booking view model's LiveData, so they follow changes to the
 * booking's pickup and destination.
 */
package com.belronex.passengerapp.presentation.booking.pickupaddress

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.AssistChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R

@Composable
fun PickupSheetContent(fragment: PickupAddressFragment) {
    val viewModel = fragment.viewModel
    Column(Modifier.padding(16.dp)) {
        // Each keystroke is written into the view model and read back as value, so the field
        // always shows what the view model holds.
        TextField(
            value = viewModel.pickupQuery,
            onValueChange = { viewModel.pickupQuery = it },
            label = { Text(stringResource(R.string.pickup_screen_hint_pickup)) },
            modifier = Modifier.fillMaxWidth(),
        )
        TextField(
            value = viewModel.destinationQuery,
            onValueChange = { viewModel.destinationQuery = it },
            label = { Text(stringResource(R.string.pickup_screen_hint_destination)) },
            modifier = Modifier.fillMaxWidth(),
        )
        // A null results value shows nothing. An empty list shows the no-results line.
        viewModel.results?.let { results ->
            if (results.isEmpty()) Text(stringResource(R.string.pickup_screen_label_noResults), modifier = Modifier.padding(8.dp))
            results.forEach { address ->
                Text(address.description, modifier = Modifier.fillMaxWidth().clickable { viewModel.choose(address) }.padding(12.dp))
            }
        }
        Row {
            viewModel.favourites.forEach { favourite ->
                AssistChip(
                    onClick = { viewModel.choose(favourite.address, favourite.id) },
                    label = { Text(favourite.name) },
                    trailingIcon = {
                        Text("⋯", modifier = Modifier.clickable { viewModel.showFavouriteActions(favourite) })
                    },
                )
            }
        }
    }
}

@Composable
fun PickupBannerContent(fragment: PickupAddressFragment) {
    // Nothing shows until the view model has a prompt. Once a destination exists the prompt is
    // hidden, even if it is still set.
    val prompt = fragment.viewModel.destinationPrompt.observeAsState().value ?: return
    if (fragment.bookingViewModel.destinationAddress.observeAsState().value == null) {
        TextButton(onClick = prompt.onClick) { Text(prompt.text) }
    }
}

@Composable
fun PickupFooterContent(fragment: PickupAddressFragment) {
    val booking = fragment.bookingViewModel
    Column(Modifier.padding(horizontal = 16.dp)) {
        booking.pickupAddress.observeAsState().value?.let { Text(it.description, style = MaterialTheme.typography.titleSmall) }
        booking.destinationAddress.observeAsState().value?.let { Text(it.description) }
    }
}
