package databinding

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent

/** Binding of layout/fragment_offer: one ComposeView that the offer's screens fill. */
class FragmentOfferBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 0) {

    val composeView = root as ComposeView

    override fun bind() = Unit
}
