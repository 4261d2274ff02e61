/*
 * Navigation actions for the offer screen, each opening a destination of the fragment's nav graph
 * with optional bundle arguments, plus the mapping from a booking status to the next screen. The
 * order and payment-request actions hand off to the fragment's view models and do not navigate.
 */
package com.belronex.passengerapp.presentation.booking.offer

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R

class OfferFragmentCallback(private val fragment: OfferFragment) {

    /**
     * The pairs become a Bundle through bundleOf, and a null value is stored as null under its
     * key.
     */
    private fun open(destination: Int, vararg args: Pair<String, Any?>) = fragment.findNavController().navigate(destination, bundleOf(*args))

    /**
     * Passes the current vehicle's id, or null when no vehicle is picked.
     */
    fun vehicles() = open(R.id.offer_vehicles, "vehicleArgs" to fragment.viewModel.draft.vehicle?.id)
    fun date() = open(R.id.offer_date)
    fun notes() = open(R.id.offer_notes)
    fun coupons() = open(R.id.offer_coupons)
    fun payment() = open(R.id.offer_payment)
    fun flight() = open(R.id.offer_flight)
    fun noCoverage(offerId: String) = open(R.id.address_no_coverage, "offerId" to offerId)
    fun order() = fragment.viewModel.order()

    /** The coupon shows as loading until Google Pay answers. */
    fun googlePay() {
        // Without a priced vehicle nothing happens, and the coupon's loading flag is left
        // untouched.
        val price = fragment.viewModel.draft.vehicle?.price ?: return
        // If couponState holds null, copy is skipped and the state stays null.
        fragment.viewModel.couponState.value = fragment.viewModel.couponState.value?.copy(isLoading = true)
        fragment.sharedViewModel.request(price)
    }
}

fun bookingRedirection(status: String, isRoaming: Boolean): NavDirections = ActionOnlyNavDirections(
    when {
        isRoaming || status == "PAYMENT_AUTHORIZATION" -> R.id.nav_graph_booking_booking_payment_authorization
        status == "PREBOOKED" -> R.id.prebooking_confirmation
        status == "ASSIGNING_DRIVER" -> R.id.nav_graph_ride_tracking_assigning_driver
        else -> R.id.nav_graph_ride_tracking_payment_authorization_confirmation
    },
)
