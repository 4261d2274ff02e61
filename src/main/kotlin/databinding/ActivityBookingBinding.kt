/*
 * Hand-written binding for the booking activity's layout. It finds each view once, by id, when it
 * is constructed, and exposes the views as typed properties for the activity to fill, mostly with
 * Compose content. Only menuModel takes part in rebinding: setting it schedules a bind that points
 * the menu button at that model's drawer. model is a plain holder, and no LiveData is observed.
 */
package databinding

import android.view.View
import android.widget.FrameLayout
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent
import com.apcurium.MK.BLDurham.R
import com.google.android.gms.maps.MapView
import bookingscreen.BookingViewModel
import sidemenu.MenuViewModel

class ActivityBookingBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 0) {

    /**
     * Every id must exist in the inflated layout. A missing one returns null into a non-null
     * property, and construction throws.
     */
    val mapView: MapView = root.findViewById(R.id.map_view)
    val activityBookingTopElements: View = root.findViewById(R.id.activity_booking_top_elements)
    val menuButton: View = root.findViewById(R.id.menu_button)
    val fakeSearchBar: ComposeView = root.findViewById(R.id.fake_search_bar)
    val placeOrderFeesVehicle: ComposeView = root.findViewById(R.id.place_order_fees_vehicle)
    val placeDeliveryCancelBar: ComposeView = root.findViewById(R.id.place_delivery_cancel_bar)
    val fakeEstimatedFee: ComposeView = root.findViewById(R.id.fake_estimated_fee)
    val payment: ComposeView = root.findViewById(R.id.payment)
    val payCardComposeView: ComposeView = root.findViewById(R.id.pay_card_compose_view)
    val rideTrackingView: ComposeView = root.findViewById(R.id.ride_tracking_view)
    val customPickupAddress: FrameLayout = root.findViewById(R.id.custom_pickup_address)
    val customDropoffAddress: FrameLayout = root.findViewById(R.id.custom_dropoff_address)
    val customDriversLocation: FrameLayout = root.findViewById(R.id.custom_drivers_location)
    val activityBookingBottomSheet: FrameLayout = root.findViewById(R.id.activity_booking_bottom_sheet)
    val activityBookingBottomSheetDragHandle: View = root.findViewById(R.id.activity_booking_bottom_sheet_drag_handle)
    val activityBookingBottomSheetAnchors: View = root.findViewById(R.id.activity_booking_bottom_sheet_anchors)

    var model: BookingViewModel? = null

    var menuModel: MenuViewModel? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        val menu = menuModel
        // The model is captured at bind time, so the button opens the drawer of the last model
        // bound. A null model makes the click do nothing.
        menuButton.setOnClickListener { menu?.showDrawer() }
    }
}
