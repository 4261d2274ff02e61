/*
 * Base for activities that show the side menu: setContentView wraps the caller's view in a Compose
 * MenuContent and wires MenuViewModel events to navigation and drawer state. The open state lives
 * in drawerOpen, and back presses close an open drawer before leaving. menuViewModel must be
 * assigned before setContentView, onResume or onBackPressed run, or the lateinit access throws.
 */
package com.belronex.passengerapp.presentation.menu

import android.view.View
import androidx.annotation.Keep
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import common.BaseActivity
import common.NavigationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import sidemenu.DrawerClose
import sidemenu.DrawerOpen
import sidemenu.MenuViewModel
import theme.Screen
import viewmodel.BaseViewModel

@Keep
abstract class MenuBaseActivity<T : BaseViewModel>(viewModelClass: Class<T>) :
    BaseActivity<T>(viewModelClass) {

    lateinit var menuViewModel: MenuViewModel

    private fun closeDrawer() {
        // postValue is applied later on the main thread, so a value read right after may still be
        // the old one.
        menuViewModel.drawerOpen.postValue(false)
    }

    private fun openDrawer() {
        menuViewModel.drawerOpen.postValue(true)
    }

    override fun onBackPressed() {
        if (menuViewModel.drawerOpen.value == true) closeDrawer() else super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        menuViewModel.refresh()
    }

    override fun setContentView(view: View) {
        menuViewModel.run {
            // getContentIfNotHandled yields each event's content once, so a redelivered event does
            // not navigate twice.
            navigationEvents.observe(this@MenuBaseActivity) { event ->
                event.getContentIfNotHandled()?.let { NavigationHelper.navigate(this@MenuBaseActivity, it) }
            }
            drawerState.observe(this@MenuBaseActivity) { event ->
                event.getContentIfNotHandled()?.let { state ->
                    when (state) {
                        DrawerOpen -> openDrawer()
                        DrawerClose -> closeDrawer()
                    }
                }
            }
            menuEvents.observe(this@MenuBaseActivity) {}

            super.setContentView(ComposeView(this@MenuBaseActivity).apply {
                setContent {
                    Screen { MenuContent(this@MenuBaseActivity, view) }
                }
            })
            initialize()
            viewModelScope.launch(Dispatchers.IO) { loadMenu() }
        }
    }
}
