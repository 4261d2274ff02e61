/*
 * Binding for the pickup-address layout, whose root is a MotionLayout holding ComposeViews for the
 * overlay, banner, sheet and footers. Its one bound value is googleMapInteractionActive, observed
 * through slot 0.
 */
package databinding

import android.view.View
import android.widget.ScrollView
import androidx.compose.ui.platform.ComposeView
import androidx.constraintlayout.motion.widget.MotionLayout
import androidx.databinding.DataBindingComponent
import com.apcurium.MK.BLDurham.R
import pickup.PickupAddressViewModel

/** The sheet dims while the map is being moved. */
class FragmentPickupAddressBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 1) {

    val motionLayout: MotionLayout = root as MotionLayout
    val mapOverlayComposeView: ComposeView = root.findViewById(R.id.map_overlay_compose_view)
    val bannerComposeView: ComposeView = root.findViewById(R.id.banner_compose_view)
    val scrollView: ScrollView = root.findViewById(R.id.scroll_view)
    val sheetComposeView: ComposeView = root.findViewById(R.id.sheet_compose_view)
    val bottomSheetComposeView: ComposeView = root.findViewById(R.id.bottom_sheet_compose_view)
    val pickupFooterComposeView: ComposeView = root.findViewById(R.id.pickup_footer_compose_view)
    val footerComposeView: ComposeView = root.findViewById(R.id.footer_compose_view)

    var viewModel: PickupAddressViewModel? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        val active = viewModel?.googleMapInteractionActive
        // Registering on every bind keeps slot 0 on the current view model's LiveData, so each
        // change rebinds and sets alpha again.
        updateLiveDataRegistration(0, active)
        // Alpha is 0.6 only when the value is true. False, null or no view model give full
        // opacity.
        motionLayout.alpha = if (active?.value == true) DIMMED else 1f
    }

    private companion object {
        const val DIMMED = 0.6f
    }
}
