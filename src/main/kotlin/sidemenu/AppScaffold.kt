/*
 * Places the top bar above the content in one column, inside the themed full-size Screen.
 */
package sidemenu

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import components.TopBar
import theme.Screen

@Composable
fun AppScaffold(topBar: TopBar, content: @Composable () -> Unit) {
    Screen {
        Column {
            topBar.Content()
            content()
        }
    }
}
