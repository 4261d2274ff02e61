/*
 * Robolectric tests of the booking screen. Each test builds BookingActivity, waits for the pickup
 * fragment, then drives view models and views. Because loading runs off the main thread, it waits
 * for LiveData and state to reach the expected values. The tests cover location and search for
 * pickup and destination, state restoration, favourites, the menu drawer, zoom bands, bottom-sheet
 * modes and pickup markers.
 */
package com.belronex.passengerapp

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Bundle
import androidx.lifecycle.viewModelScope
import androidx.navigation.fragment.NavHostFragment
import bottomsheet.BottomSheetMode
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.belronex.passengerapp.presentation.booking.favourites.components.FavouriteActionsBottomSheetFragment
import com.belronex.passengerapp.presentation.booking.offer.OfferFragment
import com.belronex.passengerapp.presentation.booking.pickupaddress.PickupAddressFragment
import com.belronex.passengerapp.presentation.favourites.presentation.ManageFavouritesFlowActivity
import com.belronex.passengerapp.presentation.login.presentation.LoginActivity
import com.belronex.passengerapp.presentation.menu.about.presentation.AboutActivity
import com.belronex.passengerapp.presentation.payments.presentation.ManagePaymentMethodsFlowActivity
import com.belronex.passengerapp.presentation.profile.presentation.ProfileActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.job
import location.Coordinates
import mapmarker.AddressMarker
import mapmarker.MarkerPosition
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import pickup.PickupAddressViewModel.AddressMode
import sidemenu.MenuItem

class BookingTest : DispatchTest("rider", "rider@example.com") {

    private fun booking(): BookingActivity {
        // setup() runs create, start, post-create, resume and visible, so the nav host already has
        // its start destination.
        val activity = Robolectric.buildActivity(BookingActivity::class.java).setup().get()
        // The pickup fragment can appear after setup returns, so it is waited for rather than
        // asserted at once.
        waitUntil("the pickup screen") { activity.currentFragment is PickupAddressFragment }
        return activity
    }

    /**
     * The cast holds only while the pickup fragment is the current one.
     */
    private val BookingActivity.pickupScreen get() = currentFragment as PickupAddressFragment

    @Test
    fun locationFixBecomesThePickupAndSearchesSetTheDestination() {
        // The permission and a GPS fix are in place before the activity is built, so the fix is
        // already there when the screen asks for a location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 45.5016
            longitude = -73.5675
            time = System.currentTimeMillis()
        })
        val activity = booking()
        val booking = activity.viewModel
        waitUntil("the pickup") { booking.pickupAddress.value?.description == "1 Main Street" }
        // Drivers are compared by id and in order.
        waitUntil("the drivers around") { booking.driverAroundMap.value?.list?.map { it.id } == listOf("taxi-1", "taxi-2") }
        assertEquals(1, booking.availabilityRepo.markerAreas.value.size)

        val pickup = activity.pickupScreen.viewModel
        // A query without matches must yield an empty list, not null, before the real query runs.
        pickup.destinationQuery = "nowhere"
        waitUntil("no match") { pickup.results == emptyList<Any>() }
        pickup.destinationQuery = "station"
        waitUntil("the matches") { pickup.results?.map { it.description } == listOf("Central Station") }
        // Choosing the single match sets the destination, which builds a two-stop route and then
        // moves on to the offer.
        pickup.choose(pickup.results!!.single())
        waitUntil("the destination") { booking.destinationAddress.value?.description == "Central Station" }
        assertEquals(listOf("1 Main Street", "Central Station"), booking.route.value!!.stops.map { it.title })
        waitUntil("the offer") { activity.currentFragment is OfferFragment }
        // Back from the offer returns to pickup, and the pickup view model's scope must then hold
        // exactly two child jobs.
        activity.onBackPressedDispatcher.onBackPressed()
        waitUntil("the pickup's two query collectors") {
            activity.currentFragment is PickupAddressFragment && pickup.viewModelScope.coroutineContext.job.children.count() == 2
        }
    }

    @Test
    fun pickupRestoredWithANewViewModelSearches() {
        val first = Robolectric.buildActivity(BookingActivity::class.java).setup()
        waitUntil("the pickup screen") { first.get().currentFragment is PickupAddressFragment }
        // Saves the first activity's state into a Bundle and builds a second activity from it;
        // searching must still work in the restored screen's view model.
        val activity = Robolectric.buildActivity(BookingActivity::class.java).setup(Bundle().also(first::saveInstanceState)).get()
        waitUntil("the restored pickup screen") { activity.currentFragment is PickupAddressFragment }
        val pickup = activity.pickupScreen.viewModel
        pickup.pickupQuery = "station"
        waitUntil("the matches") { pickup.results?.map { it.description } == listOf("Central Station") }
    }

    @Test
    fun favouriteOpensItsActionsAndBecomesThePickup() {
        // Posted before the activity is built, so the favourite is part of the first load.
        app.dispatch.post("favourites", JSONObject().put("name", "Home").put("type", "HOME")
            .put("description", "City Hall").put("latitude", 45.5088).put("longitude", -73.5543))
        val activity = booking()
        val pickup = activity.pickupScreen.viewModel
        waitUntil("the favourites") { pickup.favourites.isNotEmpty() }

        pickup.showFavouriteActions(pickup.favourites.single())
        // The actions sheet is reached through the booking nav host.
        val host = activity.supportFragmentManager.findFragmentById(R.id.activity_booking_nav_host) as NavHostFragment
        host.shown<FavouriteActionsBottomSheetFragment>().viewModel.useAs(AddressMode.PICKUP)
        waitUntil("the favourite pickup") { activity.viewModel.pickupAddress.value?.description == "City Hall" }
        // The pickup also records which favourite it came from.
        assertEquals(pickup.favourites.single().id, activity.viewModel.pickupFavoriteAddressId.value)
    }

    @Test
    fun menuDrawerOpensAndItsItemsNavigate() {
        val activity = booking()
        // A click on the menu button must open the drawer.
        activity.binding.menuButton.performClick()
        waitUntil("the drawer") { activity.menuViewModel.drawerOpen.value == true }
        assertEquals(
            listOf(
                BookingActivity::class.java, ProfileActivity::class.java, ManagePaymentMethodsFlowActivity::class.java,
                ManageFavouritesFlowActivity::class.java, AboutActivity::class.java,
            ),
            activity.menuViewModel.items.value!!.map { it.screen },
        )

        // With the drawer open, back closes it rather than finishing the activity.
        activity.onBackPressed()
        waitUntil("the drawer to close") { activity.menuViewModel.drawerOpen.value == false }
        assertFalse(activity.isFinishing)

        // Any item, even one not in the list, navigates: the next started activity must be that
        // item's class.
        activity.menuViewModel.select(MenuItem(R.string.app_name, LoginActivity::class.java))
        assertEquals(LoginActivity::class.java.name, nextStarted().component?.className)
    }

    @Test
    fun zoomScaleHasThreeBands() {
        val activity = booking()
        // Bands as the asserts fix them: null or 15 gives 1, 14 and 12 give 2, 11 gives 3.
        assertEquals(1f, activity.getZoomScale(null))
        assertEquals(1f, activity.getZoomScale(15f))
        assertEquals(2f, activity.getZoomScale(14f))
        assertEquals(2f, activity.getZoomScale(12f))
        assertEquals(3f, activity.getZoomScale(11f))
    }

    @Test
    fun bottomSheetFollowsEachMode() {
        val activity = booking()
        val sheet = activity.bottomSheetBehaviour
        activity.applyBottomSheetMode(BottomSheetMode.FULL)
        // FULL peeks at 30% of the display height (a 2000 px screen gives 600) and hides the
        // booking buttons.
        assertEquals((activity.resources.displayMetrics.heightPixels * 0.3).toInt(), sheet.peekHeight)
        assertFalse(activity.viewModel.buttonsVisible)
        assertTrue(sheet.isBlocked.not())

        activity.applyBottomSheetMode(BottomSheetMode.DEPOSIT)
        // DEPOSIT peeks at 1 px and leaves the sheet draggable.
        assertEquals(1, sheet.peekHeight)
        assertTrue(sheet.isDraggable)

        activity.applyBottomSheetMode(BottomSheetMode.HIDDEN)
        // State changes can settle later, so the hidden and expanded states are waited for.
        waitUntil("the hidden sheet") { sheet.state == BottomSheetBehavior.STATE_HIDDEN }

        activity.applyBottomSheetMode(BottomSheetMode.EXPANDED)
        waitUntil("the expanded sheet") { sheet.state == BottomSheetBehavior.STATE_EXPANDED }
        // EXPANDED, the mode ride-tracking fragments request, turns dragging off.
        assertFalse(sheet.isDraggable)
    }

    @Test
    fun anEqualPickupMarkerIsIgnored() {
        val activity = booking()
        val marker = AddressMarker(Coordinates(45.5, -73.5), MarkerPosition.Top, "1 Main Street")
        // Setting an equal marker (a data-class copy) must keep the same child view; setting null
        // removes it.
        activity.setPickupAddress(marker)
        val view = activity.binding.customPickupAddress.getChildAt(0)
        activity.setPickupAddress(marker.copy())
        assertSame(view, activity.binding.customPickupAddress.getChildAt(0))
        activity.setPickupAddress(null)
        assertEquals(0, activity.binding.customPickupAddress.childCount)
    }
}
