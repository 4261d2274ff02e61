/*
 * Pairs a drawable resource with a click action and draws them as an icon button; the icon has no
 * content description.
 */
package icon

import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource

data class NavigationIcon(val iconRes: Int, val onClick: () -> Unit) {

    @Composable
    fun Content() {
        IconButton(onClick = onClick) { Icon(painterResource(iconRes), contentDescription = null) }
    }
}
