/*
 * Draws the language choice as radio rows under a heading, with any error below. Both the whole
 * row and its radio button call choose. A row shows as selected when its language code equals the
 * view model's chosen code, which changes only after the server accepts the update. The view
 * model's fields are snapshot state, so the list redraws when they change.
 */
package language

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.apcurium.MK.BLDurham.R
import theme.Screen

@Composable
fun UserCommunicationLanguageScreen(viewModel: UserCommunicationLanguageViewModel) {
    Screen {
        Column(modifier = Modifier.padding(16.dp)) {
            Text(stringResource(R.string.profile_screen_label_language), style = MaterialTheme.typography.titleMedium)
            viewModel.languages.forEach { language ->
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.fillMaxWidth().clickable { viewModel.choose(language) },
                ) {
                    RadioButton(selected = language.code == viewModel.chosen, onClick = { viewModel.choose(language) })
                    Text(language.name)
                }
            }
            // Nothing is drawn when message is null.
            viewModel.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
        }
    }
}
