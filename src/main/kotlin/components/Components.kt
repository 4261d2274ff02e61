/*
 * Two small Compose pieces: a top bar that draws an optional navigation icon before an optional
 * title, and a full-width text field with a hint that reports every edit.
 */
package components

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import icon.NavigationIcon

data class TopBar(val title: String? = null, val navigationIcon: NavigationIcon? = null) {

    @Composable
    fun Content() {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Each part is left out when it is null, so TopBar() with no arguments draws an empty
            // row.
            navigationIcon?.Content()
            title?.let { Text(it, style = MaterialTheme.typography.titleLarge) }
        }
    }
}

data class TextInput(val hint: String, val onChange: (String) -> Unit) {

    @Composable
    fun Content(initial: String = "") {
        // The state is keyed on initial. Local state keeps typing responsive, and when the caller
        // passes a new initial the field resets to it. OfferCouponListContent passes the view
        // model's code, so clearing that code empties the field.
        var text by remember(initial) { mutableStateOf(initial) }
        TextField(
            value = text,
            onValueChange = { text = it; onChange(it) },
            label = { Text(hint) },
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
