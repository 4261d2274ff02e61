/*
 * Binding for the offer fragment. Its root is itself a ComposeView, it has no variables, and bind
 * has nothing to do.
 */
package databinding

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.databinding.DataBindingComponent

class FragmentOfferBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 0) {

    val composeView = root as ComposeView

    override fun bind() = Unit
}
