/*
 * Shows the offer notes field and a save button. Edits go straight into the view model's text, and
 * the button switches to the saved label once the view model's saved flag is true.
 */
package notesui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R
import components.TextInput
import offernotes.NotesViewModel
import theme.AppTheme

@Composable
fun NotesScreen(viewModel: NotesViewModel) {
    AppTheme {
        Column(modifier = Modifier.padding(16.dp)) {
            // The input is rebuilt on each composition with a setter callback and shown with the
            // current text.
            TextInput(stringResource(R.string.offer_notes)) { viewModel.text = it }.Content(viewModel.text)
            Button(onClick = viewModel::save) { Text(stringResource(if (viewModel.saved) R.string.generic_saved else R.string.generic_save)) }
        }
    }
}
