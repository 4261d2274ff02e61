/*
 * Holds the side menu's state: its entries, the drawer's open flag, one-shot drawer and navigation
 * commands, and the signed-in user's name. loadMenu posts the fixed entry list. select closes the
 * drawer and then asks to start the entry's activity. Both commands are wrapped in Event so each
 * is acted on once. menuEvents looks the account up on IO when it is first observed.
 */
package sidemenu

import android.app.Activity
import androidx.annotation.StringRes
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.DispatchException
import com.belronex.core.data.UserRepository
import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.belronex.passengerapp.presentation.favourites.presentation.ManageFavouritesFlowActivity
import com.belronex.passengerapp.presentation.menu.about.presentation.AboutActivity
import com.belronex.passengerapp.presentation.payments.presentation.ManagePaymentMethodsFlowActivity
import com.belronex.passengerapp.presentation.profile.presentation.ProfileActivity
import common.NavigationEvent
import event.Event
import kotlinx.coroutines.Dispatchers

/**
 * Sealed, so a when over drawer commands must handle both open and close.
 */
sealed interface DrawerState
object DrawerOpen : DrawerState
object DrawerClose : DrawerState

/**
 * A drawer entry: the string resource for its label and the activity class it starts.
 */
data class MenuItem(@StringRes val title: Int, val screen: Class<out Activity>)

class MenuViewModel(private val users: UserRepository) : ViewModel() {

    /**
     * Reset to false by initialize and refresh; nothing in this class sets it to true.
     */
    val drawerOpen = MutableLiveData(false)
    /**
     * Event wrappers let an observer that subscribes again skip a command already handled.
     */
    val drawerState = MutableLiveData<Event<DrawerState>>()
    val navigationEvents = MutableLiveData<Event<NavigationEvent>>()
    val items = MutableLiveData<List<MenuItem>>(emptyList())

    /** The signed-in user's name for the drawer's header. */
    val menuEvents = liveData(Dispatchers.IO) {
        // A DispatchException gives a null name; other exceptions are not caught here.
        emit(try { users.account().username } catch (e: DispatchException) { null })
    }

    fun initialize() {
        drawerOpen.value = false
    }

    fun loadMenu() {
        // postValue lets this run from any thread; the list's order is the drawer's order.
        items.postValue(listOf(
            MenuItem(R.string.menu_booking, BookingActivity::class.java),
            MenuItem(R.string.menu_screen_button_profile, ProfileActivity::class.java),
            MenuItem(R.string.menu_screen_button_payment_methods, ManagePaymentMethodsFlowActivity::class.java),
            MenuItem(R.string.menu_screen_button_favourites, ManageFavouritesFlowActivity::class.java),
            MenuItem(R.string.menu_screen_button_about, AboutActivity::class.java),
        ))
    }

    fun refresh() = initialize()

    fun showDrawer() {
        drawerState.value = Event(DrawerOpen)
    }

    fun select(item: MenuItem) {
        // The close command is set before the navigation event, so the drawer is told to shut
        // before the next screen starts.
        drawerState.value = Event(DrawerClose)
        navigationEvents.value = Event(NavigationEvent(item.screen))
    }
}
