/*
 * Maps a layout resource id to the binding class that wraps its inflated view, for the layouts
 * listed here. Any other id returns null, a layout with several root views gets no binding, a tag
 * lookup gives 0, and a BR id name gives null.
 */
package androidx.databinding

import android.view.View
import com.apcurium.MK.BLDurham.R
import databinding.ActivityBookingBinding
import databinding.AddCardBinding
import databinding.AddFavouriteFlowBinding
import databinding.EditCardBinding
import databinding.FragmentOfferBinding
import databinding.FragmentPickupAddressBinding
import databinding.ManageFavouritesFlowBinding
import databinding.ManagePaymentMethodsBinding
import databinding.OnboardingBinding
import databinding.ProfileBinding

/** What the data binding compiler would generate. */
class DataBinderMapperImpl : DataBinderMapper() {
    /**
     * Each binding is built directly from the component and the root view.
     */
    override fun getDataBinder(component: DataBindingComponent?, view: View, layoutId: Int): ViewDataBinding? =
        when (layoutId) {
            R.layout.activity_onboarding -> OnboardingBinding(component, view)
            R.layout.activity_booking -> ActivityBookingBinding(component, view)
            R.layout.fragment_pickup_address -> FragmentPickupAddressBinding(component, view)
            R.layout.activity_profile -> ProfileBinding(component, view)
            R.layout.activity_manage_favourites_flow -> ManageFavouritesFlowBinding(component, view)
            R.layout.activity_add_favourite_flow -> AddFavouriteFlowBinding(component, view)
            R.layout.activity_manage_payment_methods_flow -> ManagePaymentMethodsBinding(component, view)
            R.layout.activity_add_card_flow -> AddCardBinding(component, view)
            R.layout.activity_edit_card_flow -> EditCardBinding(component, view)
            // These three layouts share one binding class, so their views are bound the same way.
            R.layout.fragment_offer, R.layout.fragment_waiting_confirmation, R.layout.fragment_assigning_driver -> FragmentOfferBinding(component, view)
            else -> null
        }

    /**
     * Layouts with several root views never get a binding.
     */
    override fun getDataBinder(component: DataBindingComponent?, views: Array<out View>, layoutId: Int): ViewDataBinding? =
        null

    override fun getLayoutId(tag: String?): Int = 0
    override fun convertBrIdToString(localId: Int): String? = null
}
