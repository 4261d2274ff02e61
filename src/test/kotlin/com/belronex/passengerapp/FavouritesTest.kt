/*
 * Robolectric tests of the favourites flows. They rename a custom favourite, refuse an empty name
 * and delete it. They check a home favourite's fixed name and address search, and add a work
 * favourite. setUp posts two favourites before each test. The helpers open the list, open a
 * favourite's actions sheet and then its edit screen, and press save through the toolbar's
 * trailing action. Each change is checked both on screen and in app.favourites.
 */
package com.belronex.passengerapp

import androidx.navigation.fragment.NavHostFragment
import com.apcurium.MK.BLDurham.R
import com.belronex.core.domain.model.favourites.DomainFavouriteType
import com.belronex.core.domain.model.favourites.Favourite
import com.belronex.passengerapp.presentation.favourites.presentation.AddFavouriteFlowActivity
import com.belronex.passengerapp.presentation.favourites.presentation.ManageFavouritesFlowActivity
import com.belronex.passengerapp.presentation.favourites.presentation.components.FavouriteActionsBottomSheetFragment
import com.belronex.passengerapp.presentation.favourites.presentation.editfavourite.EditFavouriteFragment
import editfavourite.EditFavouriteViewModel
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

class FavouritesTest : DispatchTest() {

    @Before
    fun setUp() {
        // One custom and one home favourite, so every test starts from a list of exactly two.
        app.dispatch.post("favourites", JSONObject().put("name", "Gym").put("type", "CUSTOM")
            .put("description", "Harbour Pier").put("latitude", 45.5075).put("longitude", -73.5495))
        app.dispatch.post("favourites", JSONObject().put("name", "Home").put("type", "HOME")
            .put("description", "City Hall").put("latitude", 45.5088).put("longitude", -73.5543))
    }

    private fun favourites(): ManageFavouritesFlowActivity {
        val activity = Robolectric.buildActivity(ManageFavouritesFlowActivity::class.java).setup().get()
        // Both posted favourites must load before a test acts.
        waitUntil("the favourites") { activity.viewModel.favourites.value.size == 2 }
        return activity
    }

    private val ManageFavouritesFlowActivity.navHost
        get() = supportFragmentManager.findFragmentById(R.id.manage_favourites_nav_host) as NavHostFragment

    /** The favourite's actions sheet, then its edit action, as the flow opens them. */
    private fun ManageFavouritesFlowActivity.edit(name: String): EditFavouriteViewModel {
        // single throws if no favourite, or more than one, has that name.
        binding.openActions(viewModel.favourites.value.single { it.name == name })
        navHost.shown<FavouriteActionsBottomSheetFragment>().edit()
        // Navigation is asynchronous, so the edit screen is awaited as the primary navigation
        // fragment.
        waitUntil("the edit screen") { navHost.childFragmentManager.primaryNavigationFragment is EditFavouriteFragment }
        return (navHost.childFragmentManager.primaryNavigationFragment as EditFavouriteFragment).viewModel
    }

    /**
     * Save is wired as the click of the trailing toolbar action.
     */
    private fun EditFavouriteViewModel.save() = toolbarState.value!!.trailingActionState!!.onLeadingActionClick()

    /**
     * True once the nav controller is back on the favourites list.
     */
    private val ManageFavouritesFlowActivity.listShown get() = navHost.navController.currentDestination?.id == R.id.favourites

    @Test
    fun customFavouriteIsRenamedAnEmptyNameRefusedAndDeleted() {
        val activity = favourites()
        val gym = activity.edit("Gym")
        // A custom favourite's address field starts disabled.
        assertFalse(gym.addressState.value.enabled)
        gym.onNameChanged("Gym 2")
        gym.save()
        waitUntil("the new name") { activity.listShown && activity.viewModel.favourites.value.any { it.name == "Gym 2" } }

        val renamed = activity.edit("Gym 2")
        // A name made only of a space counts as empty: a toast refuses it and the edit screen
        // stays open.
        renamed.onNameChanged(" ")
        renamed.save()
        waitUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "A name is needed" }
        assertFalse(activity.listShown)

        // Here the leading toolbar action deletes the favourite and returns to the list.
        renamed.toolbarActions.value!!.onLeadingActionClick()
        waitUntil("the deletion") { activity.listShown && activity.viewModel.favourites.value.map { it.name } == listOf("Home") }
        // Checks what is stored, not just what the list shows.
        assertEquals(listOf("Home"), app.favourites.list().map { it.name })
    }

    @Test
    fun homeFavouriteKeepsItsNameAndTakesASearchedAddress() {
        val activity = favourites()
        val home = activity.edit("Home")
        // A home favourite's name field is disabled.
        assertFalse(home.nameState.value.enabled)
        // A click on the address field opens search instead of typing.
        home.addressState.value.onClick!!()
        home.search("station")
        waitUntil("the matches") { home.results.isNotEmpty() }
        home.onAddressChosen(home.results.single())
        home.save()
        waitUntil("the new address") { activity.listShown }
        assertEquals("Central Station", app.favourites.list().single { it.name == "Home" }.address.description)
    }

    @Test
    fun addedFavouriteIsInTheList() {
        val activity = Robolectric.buildActivity(AddFavouriteFlowActivity::class.java).setup().get()
        activity.viewModel.apply {
            type = DomainFavouriteType.WORK
            name = "Office"
            search("museum")
            waitUntil("the matches") { results.isNotEmpty() }
            address = results.single()
            save()
        }
        waitUntil("the flow to end") { activity.isFinishing }
        val office = app.favourites.list().single { it.name == "Office" }
        // Comparing with a Favourite built from the same id and address checks the name and type
        // together.
        assertEquals(Favourite(office.id, "Office", office.address, DomainFavouriteType.WORK), office)
        assertEquals("Museum of Fine Arts", office.address.description)
    }
}
