/*
 * Wraps an existing Android View in a modal navigation drawer whose open state is kept in step
 * with the menu view model. The view model's drawerOpen LiveData drives opening, and a close by
 * swipe is written back to it, so both sides agree. The drawer lists the view model's items and an
 * optional event text, and selecting an item calls menu.select.
 */
package com.belronex.passengerapp.presentation.menu

import android.view.View
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.NavigationDrawerItem
import androidx.compose.material3.Text
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.viewinterop.AndroidView

@Composable
fun MenuContent(activity: MenuBaseActivity<*>, content: View) {
    val menu = activity.menuViewModel
    // observeAsState(false) treats a value that has not been set yet as closed.
    val open = menu.drawerOpen.observeAsState(false).value
    val drawer = rememberDrawerState(DrawerValue.Closed)
    // Reruns whenever open changes and animates the drawer to match.
    LaunchedEffect(open) { if (open) drawer.open() else drawer.close() }
    // A drawer closed by a swipe is closed in the view model too.
    LaunchedEffect(drawer) {
        snapshotFlow { drawer.currentValue }.collect { if (it == DrawerValue.Closed) menu.drawerOpen.value = false }
    }
    ModalNavigationDrawer(
        drawerState = drawer,
        drawerContent = {
            ModalDrawerSheet {
                menu.menuEvents.observeAsState().value?.let { Text(it, modifier = Modifier.padding(16.dp)) }
                menu.items.observeAsState(emptyList()).value.forEach { item ->
                    NavigationDrawerItem(label = { Text(stringResource(item.title)) }, selected = false, onClick = { menu.select(item) })
                }
            }
        },
    ) {
        // The factory runs once, so the same content view is placed in the drawer's body.
        AndroidView(factory = { content })
    }
}
