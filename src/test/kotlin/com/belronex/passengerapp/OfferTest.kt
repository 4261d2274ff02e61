/*
 * Robolectric tests of ordering from the offer screen. offerFor builds BookingActivity, then
 * searches for and chooses pickup and destination until the pickup screen is left. Tests drive the
 * offer fragment through OfferFragmentCallback and the view models of the sheets it opens. They
 * wait on the draft and on the bookings the server records for the rider account. They cover
 * vehicle and coupon choice, card validation, the payments sheet, missing coverage, driver
 * assignment, payment authorization, rating and the notification prompt.
 */
package com.belronex.passengerapp

import android.Manifest
import android.app.Activity
import android.os.Looper
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.belronex.passengerapp.presentation.booking.address.AddressForOfferFragment
import com.belronex.passengerapp.presentation.booking.address.AddressNoCoverageOnOfferErrorFragment
import com.belronex.passengerapp.presentation.booking.notification.BookingNotificationPermissionDialogFragment
import com.belronex.passengerapp.presentation.booking.offer.OfferFragment
import com.belronex.passengerapp.presentation.booking.offer.OfferFragmentCallback
import com.belronex.passengerapp.presentation.booking.offer.coupon.OfferCouponListFragment
import com.belronex.passengerapp.presentation.booking.offer.editcard.OfferEditCardPaymentValidationFragment
import com.belronex.passengerapp.presentation.booking.offer.offers.OfferVehicleListFragment
import com.belronex.passengerapp.presentation.booking.offer.payment.OfferPaymentMethodListBottomSheetFragment
import com.belronex.passengerapp.presentation.booking.paymentauthorization.BookingPaymentAuthorizationFragment
import com.belronex.passengerapp.presentation.booking.payments.components.OfferCreditCardActionsBottomSheetFragment
import com.belronex.passengerapp.presentation.booking.pickupaddress.PickupAddressFragment
import com.belronex.passengerapp.presentation.booking.rating.BookingPlayStoreRatingDialogFragment
import com.belronex.passengerapp.presentation.booking.rating.BookingRatingFragment
import com.belronex.passengerapp.presentation.booking.rating.RideTrackingRatingFragment
import com.belronex.passengerapp.presentation.booking.ridetracking.presentation.awaiting.AssigningDriverFragment
import com.google.android.gms.wallet.PaymentSheetActivity
import com.google.android.gms.wallet.PaymentsClient
import creditcard.CardAction
import location.Coordinates
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import ridetracking.BaseRideTrackingFragment

class OfferTest : DispatchTest() {

    /**
     * Assigned by offerFor; reading activity before that throws for the uninitialised lateinit.
     */
    private lateinit var controller: ActivityController<BookingActivity>
    private val activity get() = controller.get()

    @Before
    fun setUp() {
        // Every test starts with this card, which becomes the draft's default unless another is
        // made default.
        app.cards.add("R Rider", "4242424242424242", "12/40", "123")
    }

    private val navHost get() = activity.supportFragmentManager.findFragmentById(R.id.activity_booking_nav_host) as NavHostFragment
    private val offer get() = activity.currentFragment as OfferFragment
    /**
     * Read again on each access, so it follows the offer fragment currently shown.
     */
    private val draft get() = offer.viewModel.draft
    /**
     * getValue throws if the server has no account under that name.
     */
    private val bookings get() = server.accounts.getValue("rider").bookings

    /**
     * The fragment currently shown in the booking nav host, cast to F.
     */
    private inline fun <reified F : Fragment> shown(): F = navHost.shown()

    /** The booking screen, its pickup and destination searched and chosen as a user would, up to the offer. */
    private fun offerFor(pickupQuery: String, destinationQuery: String) {
        controller = Robolectric.buildActivity(BookingActivity::class.java).setup()
        val pickup = shown<PickupAddressFragment>().viewModel
        pickup.searchPickup(pickupQuery)
        // Exactly one match is required, so the single() that follows cannot throw.
        waitUntil("the pickup matches") { pickup.results?.size == 1 }
        pickup.choose(pickup.results!!.single())
        pickup.searchDestination(destinationQuery)
        // Also waits for the mode to switch to DESTINATION, so the next choice sets the
        // destination.
        waitUntil("the destination matches") { pickup.results?.size == 1 && pickup.addressMode.name == "DESTINATION" }
        pickup.choose(pickup.results!!.single())
        // Leaving the pickup screen means the route is set; where it goes next depends on
        // coverage.
        waitUntil("the route's end") { activity.currentFragment !is PickupAddressFragment }
    }

    @Test
    fun orderWithAChosenVehicleAndCouponIsPlaced() {
        offerFor("main street", "station")
        waitUntil("the quote and the default card") { draft.offer != null && draft.card != null }
        // Built on the current offer fragment, this callback opens the vehicle list.
        OfferFragmentCallback(offer).vehicles()
        val vehicles = shown<OfferVehicleListFragment>()
        vehicles.choose(vehicles.viewModel.vehicles.single { it.id == "van" })
        // The offer fragment's view is created again after the list closes, so both are waited
        // for.
        waitUntil("back on the offer") { activity.currentFragment is OfferFragment && offer.view != null }

        OfferFragmentCallback(offer).coupons()
        val coupons = shown<OfferCouponListFragment>().viewModel
        coupons.code = "NOPE"
        coupons.apply()
        // An unknown code is refused with a message and no coupon is set.
        waitUntil("the refusal") { coupons.message == "Unknown coupon code" }
        coupons.code = "welcome10"
        coupons.apply()
        // The lower-case code is accepted and stored in upper case.
        waitUntil("the coupon") { draft.coupon?.code == "WELCOME10" }
        assertEquals("van", draft.vehicle?.id)

        OfferFragmentCallback(offer).order()
        waitUntil("the order") { bookings.isNotEmpty() }
        val booking = bookings.single()
        // The placed booking must carry the chosen vehicle, the coupon and the card's token.
        assertEquals(listOf("van", "WELCOME10", app.cards.list().single().token),
            listOf("vehicleId", "coupon", "cardToken").map { booking.getString(it) })
    }

    @Test
    fun cardFromThePaymentSheetIsUsedOnceItsCvcIsChecked() {
        // A second card that is not the default, so the draft starts on the first one.
        app.cards.add("R Rider", "5555555555554444", "11/39", "456")
        offerFor("main street", "station")
        waitUntil("the default card") { draft.card?.lastFour == "4242" }
        OfferFragmentCallback(offer).payment()
        val cards = shown<OfferPaymentMethodListBottomSheetFragment>().viewModel
        waitUntil("the cards") { cards.cards.size == 2 }
        // Index 1 is the second card added.
        cards.onCardClicked(cards.cards[1])
        shown<OfferCreditCardActionsBottomSheetFragment>().choose(CardAction.Kind.USE)
        val validation = shown<OfferEditCardPaymentValidationFragment>().viewModel
        validation.cvc = "000"
        validation.validate()
        // A wrong CVC leaves the draft's card unchanged.
        waitUntil("the refusal") { validation.message == "The CVC does not match" }
        assertEquals("4242", draft.card?.lastFour)
        validation.cvc = "456"
        validation.validate()
        waitUntil("the card in use") { draft.card?.lastFour == "4444" }
    }

    /** Google Pay's sheet (the stand-in) answers; its result comes back through the booking screen. */
    private fun payWithGooglePay() {
        OfferFragmentCallback(offer).googlePay()
        // Captures the activity started for a result and checks its request code.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(555, request.requestCode)
        // Runs the payments sheet on the request's intent, then hands its result code and intent
        // back to the booking activity.
        val sheet = Robolectric.buildActivity(PaymentSheetActivity::class.java, request.intent).setup().get()
        shadowOf(activity).receiveResult(request.intent, shadowOf(sheet).resultCode, shadowOf(sheet).resultIntent)
    }

    @Test
    fun googlePayCancelledOnlyStopsTheLoadingAndPaidPlacesTheOrder() {
        offerFor("main street", "station")
        waitUntil("the quote and the coupons") { draft.offer != null && offer.viewModel.couponState.value != null }
        payWithGooglePay()
        // With no payment set, the result only ends the loading state and no booking is placed.
        waitUntil("the loading cleared") { offer.viewModel.couponState.value?.isLoading == false }
        assertTrue(bookings.isEmpty())

        // Sets the payment JSON the next sheet returns; its token must reach the booking.
        PaymentsClient.payment = """{"paymentMethodData":{"tokenizationData":{"token":"gpay-token"}}}"""
        payWithGooglePay()
        waitUntil("the order") { bookings.isNotEmpty() }
        assertEquals("gpay-token", bookings.single().getString("googlePayToken"))
    }

    @Test
    fun pickupOutsideTheZonesGoesToNoCoverageAndAnotherAddressIsQuoted() {
        offerFor("lakeside", "station")
        // A pickup outside the zones leads to the no-coverage screen; changing the address opens
        // address search for the offer.
        shown<AddressNoCoverageOnOfferErrorFragment>().changeAddress()
        val address = shown<AddressForOfferFragment>().model
        address.search("main street")
        waitUntil("the matches") { address.results.size == 1 }
        address.choose(address.results.single())
        // The quote for the new pickup must be covered.
        waitUntil("the new quote") { activity.currentFragment is OfferFragment && draft.offer?.covered == true }
        assertEquals("1 Main Street", activity.viewModel.pickupAddress.value?.description)
    }

    @Test
    fun orderedRideGetsADriverWhoseCarIsShown() {
        offerFor("main street", "station")
        waitUntil("the quote and the card") { draft.offer != null && draft.card != null }
        OfferFragmentCallback(offer).order()
        // The ordered ride's car position reaches the booking view model, and then the booking's
        // status turns ARRIVED.
        waitUntil("the car") { activity.viewModel.carCoordinates.value?.coordinates == Coordinates(45.503, -73.566) }
        waitUntil("the driver's arrival") { bookings.single().getString("status") == "ARRIVED" }
        // After a pause and a resume, the rating screen must be the one shown.
        controller.pause().resume()
        shown<RideTrackingRatingFragment>()
    }

    @Test
    fun bookingThatTheStandInDoesNotHoldIsAnError() {
        offerFor("main street", "station")
        // Sets a booked id the server has no record of, so the assigning screen's polling posts
        // that error message.
        app.offers.booked = "gone"
        navHost.navController.navigate(R.id.nav_graph_ride_tracking_assigning_driver)
        val assigning = shown<AssigningDriverFragment>()
        waitUntil("the error") { assigning.viewModel.message.value == "No such booking" }
    }

    @Test
    fun bookingPaymentIsAuthorizedUpToTheCardsLimit() {
        app.cards.add("R Rider", "4000000000000002", "12/40", "123")
        // Makes the second card the default, so the draft picks it.
        app.cards.update(app.cards.list()[1].copy(isDefault = true))
        // A limit of 1.0 makes authorization fail, and the booking stays in PAYMENT_AUTHORIZATION.
        server.cardLimit = 1.0
        offerFor("main street", "station")
        waitUntil("the quote and the card") { draft.offer != null && draft.card?.lastFour == "0002" }
        OfferFragmentCallback(offer).order()
        val authorization = shown<BookingPaymentAuthorizationFragment>().viewModel
        authorization.authorize()
        waitUntil("the refusal") { authorization.message == "The amount is over the card's limit" }
        assertEquals("PAYMENT_AUTHORIZATION", bookings.single().getString("status"))
        // Raising the limit lets the retry succeed, and ride tracking begins.
        server.cardLimit = 100.0
        authorization.authorize()
        waitUntil("the ride") { activity.currentFragment is BaseRideTrackingFragment<*> }
    }

    @Test
    fun completedRideIsRatedAndARideNotCompletedIsNot() {
        // A booking that is not completed, added directly to the rider's bookings.
        bookings += JSONObject().put("id", "on-board").put("status", "ON_BOARD")
        offerFor("main street", "station")
        navHost.navController.navigate(R.id.booking_rating, bundleOf("bookingId" to "on-board"))
        val refused = shown<BookingRatingFragment>().viewModel
        refused.stars = 2
        refused.send()
        // Rating a ride that is not completed is refused.
        waitUntil("the refusal") { refused.message == "The ride is not completed" }
        // Returns to the offer before ordering a new ride.
        navHost.navController.popBackStack()
        waitUntil("the quote and the card") { draft.offer != null && draft.card != null }
        OfferFragmentCallback(offer).order()
        val rating = shown<RideTrackingRatingFragment>().viewModel
        rating.stars = 5
        rating.send()
        // Five stars leads to the store rating dialog and is saved on the newest booking.
        shown<BookingPlayStoreRatingDialogFragment>()
        assertEquals(5, bookings.last().getJSONObject("rating").getInt("stars"))
    }

    @Test
    fun waitingScreenAsksForNotificationsUnlessGranted() {
        offerFor("main street", "station")
        // Entering this waiting destination must first open the notification permission dialog.
        val waiting = R.id.nav_graph_ride_tracking_payment_authorization_confirmation
        navHost.navController.navigate(waiting)
        val dialog = shown<BookingNotificationPermissionDialogFragment>()
        // Accepting must request exactly POST_NOTIFICATIONS from the activity.
        dialog.viewModel.accept(dialog)
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).lastRequestedPermission.requestedPermissions.single())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // Once the permission is granted, navigating again must stay on the waiting screen with no
        // prompt.
        navHost.navController.navigate(waiting)
        // Runs pending main-thread work, so any navigation has happened before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(waiting, navHost.navController.currentDestination?.id)
    }
}
