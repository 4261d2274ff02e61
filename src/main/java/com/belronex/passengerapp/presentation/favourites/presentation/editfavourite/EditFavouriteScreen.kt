/*
 * Draws the edit-favourite screen from EditFavouriteViewModel: a toolbar row from observed toolbar
 * state and actions, the name and address fields, and an address search that appears only in
 * search mode. Each field is driven by a TextFieldState, which decides whether it renders as a
 * tappable value or as an editable text field. Choosing a search result goes back to the view
 * model through onAddressChosen.
 */
package com.belronex.passengerapp.presentation.favourites.presentation.editfavourite

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.belronex.passengerapp.presentation.favourites.presentation.AddressSearch
import editfavourite.EditFavouriteViewModel
import icon.NavigationIcon
import uistate.TextFieldState

@Composable
fun EditFavouriteScreen(viewModel: EditFavouriteViewModel) {
    // Both are LiveData and may be null before the view model sets them, so every toolbar part is
    // optional.
    val toolbar = viewModel.toolbarState.observeAsState().value
    val actions = viewModel.toolbarActions.observeAsState().value
    Surface(modifier = Modifier.fillMaxSize()) {
        Column(modifier = Modifier.padding(16.dp)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                toolbar?.navigationIconState?.let { NavigationIcon(it.resId, it.onClick).Content() }
                // weight(1f) gives the title the leftover width, which pushes the action buttons
                // to the end of the row.
                Text(toolbar?.title.orEmpty(), style = MaterialTheme.typography.titleLarge, modifier = Modifier.weight(1f))
                actions?.let { TextButton(onClick = it.onLeadingActionClick) { Text(it.leadingActionText) } }
                toolbar?.trailingActionState?.let { TextButton(onClick = it.onLeadingActionClick) { Text(it.leadingActionText) } }
            }
            Field(viewModel.nameState.value)
            Field(viewModel.addressState.value)
            // The search list appears only while the view model is in its search mode. Otherwise
            // only the two fields show.
            if (viewModel.currentMode == EditFavouriteViewModel.MODE_SEARCH) {
                AddressSearch(viewModel.addressState.value.label, viewModel.results, viewModel::search, viewModel::onAddressChosen)
            }
        }
    }
}

@Composable
private fun Field(state: TextFieldState) {
    // Copied to a local so the null check smart-casts. A state with onClick draws as a label plus
    // a button and never reaches the text field.
    val onClick = state.onClick
    if (onClick != null) {
        Text(state.label, style = MaterialTheme.typography.labelMedium)
        TextButton(onClick = onClick) { Text(state.value) }
        return
    }
    TextField(
        value = state.value,
        onValueChange = { state.onValueChange?.invoke(it) },
        label = { Text(state.label) },
        enabled = state.enabled,
        keyboardActions = KeyboardActions(onDone = { state.onValueDone?.invoke() }),
        modifier = Modifier.fillMaxWidth(),
    )
}
