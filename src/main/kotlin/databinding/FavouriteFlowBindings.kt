/*
 * Bindings for the favourites flow. One fills the list view with ManageFavouritesScreen and opens
 * a favourite's actions in the flow's nav host. The other fills the add form and finishes the
 * activity when the screen reports it is done. Both draw only once viewModel is set, and each
 * later rebind replaces the Compose content.
 */
package databinding

import android.app.Activity
import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingComponent
import androidx.navigation.Navigation
import com.apcurium.MK.BLDurham.R
import com.belronex.core.domain.model.favourites.Favourite
import com.belronex.passengerapp.presentation.favourites.presentation.AddFavouriteScreen
import com.belronex.passengerapp.presentation.favourites.presentation.ManageFavouritesScreen
import flowviewmodels.AddFavouriteViewModel
import flowviewmodels.ManageFavouritesViewModel

class ManageFavouritesFlowBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 0) {

    private val favouritesList: ComposeView = root.findViewById(R.id.manage_favourites_list)

    var viewModel: ManageFavouritesViewModel? = null
        set(value) {
            field = variable(value)
        }

    fun openActions(favourite: Favourite) {
        // The nav host is looked up on every call. The favourite goes to the favourite_actions
        // destination under "favourite".
        Navigation.findNavController(root.findViewById(R.id.manage_favourites_nav_host))
            .navigate(R.id.favourite_actions, bundleOf("favourite" to favourite))
    }

    override fun bind() {
        val viewModel = viewModel ?: return
        favouritesList.setContent { ManageFavouritesScreen(viewModel, ::openActions) }
    }
}

class AddFavouriteFlowBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 0) {

    private val form: ComposeView = root.findViewById(R.id.add_favourite_form)

    var viewModel: AddFavouriteViewModel? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        val viewModel = viewModel ?: return
        // The activity finishes with no result set.
        form.setContent { AddFavouriteScreen(viewModel) { (root.context as Activity).finish() } }
    }
}
