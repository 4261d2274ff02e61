/*
 * Robolectric tests of the card screens, each run against the fresh DispatchServer that
 * DispatchTest starts with "rider" signed in. The tests call the view models directly instead of
 * tapping views. Those view models work off the main thread, so every check waits with waitUntil
 * before it reads state. actionsOfSecondCard is the shared start for the delete and edit tests,
 * while the add test begins with an account that has no cards.
 */
package com.belronex.passengerapp

import android.app.Activity
import androidx.navigation.fragment.NavHostFragment
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.presentation.payments.components.CreditCardActionsBottomSheetFragment
import com.belronex.passengerapp.presentation.payments.presentation.AddCardFlowActivity
import com.belronex.passengerapp.presentation.payments.presentation.EditCardFlowActivity
import com.belronex.passengerapp.presentation.payments.presentation.ManagePaymentMethodsFlowActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class PaymentMethodsTest : DispatchTest() {

    /** The payment-methods screen with two cards, and the actions sheet of the second. */
    private fun actionsOfSecondCard(): Pair<ManagePaymentMethodsFlowActivity, CreditCardActionsBottomSheetFragment> {
        // DispatchServer makes a new card the default only when the account has no cards yet, so
        // the first card here is the default and the second is not. Both numbers pass its Luhn
        // check.
        app.cards.add("R Rider", "4242424242424242", "12/40", "123")
        app.cards.add("R Rider", "5555555555554444", "11/39", "456")
        val activity = Robolectric.buildActivity(ManagePaymentMethodsFlowActivity::class.java).setup().get()
        waitUntil("the cards") { activity.viewModel.cards.size == 2 }
        // Clicking opens the actions sheet in the nav host. shown() waits for that sheet and fails
        // unless exactly one is present.
        activity.viewModel.onCardClicked(activity.viewModel.cards[1])
        val host = activity.supportFragmentManager.findFragmentById(R.id.activity_manage_payment_methods_flow_nav_host) as NavHostFragment
        return activity to host.shown()
    }

    @Test
    fun cardIsDeletedThroughItsActions() {
        val (activity, sheet) = actionsOfSecondCard()
        sheet.delete()
        // The second card ends in 4444, so a list of only 4242 means that card alone was removed.
        // The repository check below shows the server dropped it too, not just the screen.
        waitUntil("the list without it") { activity.viewModel.cards.map { it.lastFour } == listOf("4242") }
        assertEquals(listOf("4242"), app.cards.list().map { it.lastFour })
    }

    @Test
    fun addedCardIsListedAndABadNumberOrPastExpiryRefused() {
        val activity = Robolectric.buildActivity(AddCardFlowActivity::class.java).setup().get()
        activity.viewModel.apply {
            holder = "R Rider"
            // Only the last digit differs from the valid 4242 4242 4242 4242, which lowers the
            // Luhn sum by one so it no longer ends in 0. The server checks the expiry before the
            // number, so if both were wrong only the expiry message would come back.
            number = "4242 4242 4242 4241"
            expiry = "12/40"
            cvc = "123"
            save()
            waitUntil("the number refused") { message == "The card number is not valid" }
            number = "4242 4242 4242 4242"
            // A month already past, refused with the expiry message.
            expiry = "01/20"
            save()
            waitUntil("the expiry refused") { message == "The card has expired" }
            expiry = "12/40"
            save()
        }
        waitUntil("the flow to end") { activity.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        // The brand comes from the leading 4, and the card is the default because it is the
        // account's only card.
        assertEquals(listOf("Visa 4242 12/40 true"), app.cards.list().map { "${it.brand} ${it.lastFour} ${it.expiry} ${it.isDefault}" })
    }

    @Test
    fun editedCardTakesItsNewExpiryAndBecomesTheDefault() {
        val (_, sheet) = actionsOfSecondCard()
        sheet.edit()
        val edit = Robolectric.buildActivity(EditCardFlowActivity::class.java, nextStarted()).setup().get()
        assertEquals("11/39", edit.viewModel.expiry)
        edit.viewModel.expiry = "06/41"
        edit.viewModel.isDefault = true
        edit.viewModel.save()
        waitUntil("the flow to end") { edit.isFinishing }
        // Making one card the default sets every other card's flag to false on the server. The
        // list keeps the order in which the cards were added.
        assertEquals(listOf("4242 12/40 false", "4444 06/41 true"), app.cards.list().map { "${it.lastFour} ${it.expiry} ${it.isDefault}" })
    }
}
