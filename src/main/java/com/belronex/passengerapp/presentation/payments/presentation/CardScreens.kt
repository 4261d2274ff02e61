/*
 * Three card screens (add, edit and CVC validation) share one CardForm, which draws the title, the
 * screen's own fields, the view model's error and a save button. Each screen passes its view
 * model, a title resource, the onSaved callback and the action the button runs. CardForm watches
 * the view model's saved flag and calls onSaved once it becomes true, so a screen only needs the
 * view model to set that flag after a successful save.
 */
package com.belronex.passengerapp.presentation.payments.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R
import components.TextInput
import flowviewmodels.AddCardViewModel
import flowviewmodels.CardEditViewModel
import flowviewmodels.CardFormViewModel
import flowviewmodels.CardValidationViewModel
import theme.Screen

@Composable
fun AddCardScreen(viewModel: AddCardViewModel, onSaved: () -> Unit) {
    // Each field writes its typed value straight into the view model, which is read back as the
    // field's content.
    CardForm(viewModel, R.string.card_add_screen_title, onSaved, viewModel::save) {
        TextInput(stringResource(R.string.card_hint_holder)) { viewModel.holder = it }.Content(viewModel.holder)
        TextInput(stringResource(R.string.card_hint_number)) { viewModel.number = it }.Content(viewModel.number)
        TextInput(stringResource(R.string.card_hint_expiry)) { viewModel.expiry = it }.Content(viewModel.expiry)
        TextInput(stringResource(R.string.card_hint_cvc)) { viewModel.cvc = it }.Content(viewModel.cvc)
    }
}

@Composable
fun EditCardScreen(viewModel: CardEditViewModel, onSaved: () -> Unit) {
    // The existing card is shown read-only here. Only the expiry and the default flag can change.
    val card = viewModel.card
    CardForm(viewModel, R.string.card_edit_screen_title, onSaved, viewModel::save) {
        Text(stringResource(R.string.card_label, card.brand, card.lastFour, card.expiry))
        TextInput(stringResource(R.string.card_hint_expiry)) { viewModel.expiry = it }.Content(viewModel.expiry)
        Row(verticalAlignment = Alignment.CenterVertically) {
            Checkbox(checked = viewModel.isDefault, onCheckedChange = { viewModel.isDefault = it })
            Text(stringResource(R.string.card_label_default))
        }
    }
}

@Composable
fun CardValidationScreen(viewModel: CardValidationViewModel, onSaved: () -> Unit) {
    // The button on this screen runs validate, not save.
    CardForm(viewModel, R.string.card_validation_title, onSaved, viewModel::validate) {
        Text(stringResource(R.string.card_label, viewModel.card.brand, viewModel.card.lastFour, viewModel.card.expiry))
        TextInput(stringResource(R.string.card_hint_cvc)) { viewModel.cvc = it }.Content(viewModel.cvc)
    }
}

@Composable
private fun CardForm(viewModel: CardFormViewModel, title: Int, onSaved: () -> Unit, onSave: () -> Unit, fields: @Composable () -> Unit) {
    // Keyed on saved, so the effect reruns when the flag changes and onSaved fires only when it is
    // true.
    LaunchedEffect(viewModel.saved) { if (viewModel.saved) onSaved() }
    Screen {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(stringResource(title), style = MaterialTheme.typography.titleLarge)
            fields()
            viewModel.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            Button(onClick = onSave) { Text(stringResource(R.string.generic_save)) }
        }
    }
}
