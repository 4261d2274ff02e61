/*
 * Compose screens for listing favourites and for adding one, plus an address search block that the
 * edit screen also uses. The list screen collects the favourites flow and launches the add-flow
 * activity from its button. The add screen binds type, name and address to AddFavouriteViewModel
 * and calls onSaved once the view model's saved flag turns true. AddressSearch holds no state: it
 * reports each query and the chosen address through its callbacks and shows whatever results it is
 * given.
 */
package com.belronex.passengerapp.presentation.favourites.presentation

import android.content.Intent
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R
import com.belronex.core.domain.model.address.Address
import com.belronex.core.domain.model.favourites.DomainFavouriteType
import com.belronex.core.domain.model.favourites.Favourite
import components.TextInput
import flowviewmodels.AddFavouriteViewModel
import flowviewmodels.ManageFavouritesViewModel
import theme.Screen

@Composable
fun ManageFavouritesScreen(viewModel: ManageFavouritesViewModel, onFavouriteClick: (Favourite) -> Unit) {
    val context = LocalContext.current
    Screen {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(stringResource(R.string.menu_screen_button_favourites), style = MaterialTheme.typography.titleLarge)
            // collectAsState reads the flow's current value, so the list redraws whenever the view
            // model emits a new list.
            viewModel.favourites.collectAsState().value.forEach { favourite ->
                Column(modifier = Modifier.fillMaxWidth().clickable { onFavouriteClick(favourite) }.padding(vertical = 8.dp)) {
                    Text(favourite.name, style = MaterialTheme.typography.titleMedium)
                    Text(favourite.address.description)
                }
            }
            viewModel.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The add flow runs as its own activity started from this context, not as a
            // destination inside this screen.
            Button(onClick = { context.startActivity(Intent(context, AddFavouriteFlowActivity::class.java)) }) {
                Text(stringResource(R.string.favourite_add_screen_title))
            }
        }
    }
}

@Composable
fun AddFavouriteScreen(viewModel: AddFavouriteViewModel, onSaved: () -> Unit) {
    // Keyed on saved, so the effect reruns each time the flag changes, and onSaved fires only when
    // it is true.
    LaunchedEffect(viewModel.saved) { if (viewModel.saved) onSaved() }
    Screen {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(stringResource(R.string.favourite_add_screen_title), style = MaterialTheme.typography.titleLarge)
            Row {
                // One chip per favourite type. The selected chip is the type currently held in the
                // view model.
                DomainFavouriteType.entries.forEach { type ->
                    FilterChip(selected = viewModel.type == type, onClick = { viewModel.type = type }, label = { Text(type.name) })
                }
            }
            // TextInput is built with a change handler and then drawn with the current name.
            TextInput(stringResource(R.string.favourite_name_label)) { viewModel.name = it }.Content(viewModel.name)
            // orEmpty shows a blank line until an address is picked.
            Text(viewModel.address?.description.orEmpty())
            AddressSearch(stringResource(R.string.favourite_address_label), viewModel.results, viewModel::search) { viewModel.address = it }
            viewModel.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // Save stays disabled until an address is chosen, while the name may still be empty.
            Button(onClick = viewModel::save, enabled = viewModel.address != null) { Text(stringResource(R.string.generic_save)) }
        }
    }
}

@Composable
fun AddressSearch(hint: String, results: List<Address>, onQuery: (String) -> Unit, onChoose: (Address) -> Unit) {
    // Content is called without a value here, so the query field is not fed back from any state.
    TextInput(hint, onQuery).Content()
    results.forEach { address ->
        Text(address.description, modifier = Modifier.fillMaxWidth().clickable { onChoose(address) }.padding(vertical = 8.dp))
    }
}
