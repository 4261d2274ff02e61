/*
 * Defines the favourite action sheet and its navigation arguments. FavouriteActionsArgs rebuilds
 * the favourite from the "favourite" bundle entry. The sheet shows the favourite's name and
 * address, then Actions, which subclasses can override. By default, picking pickup or destination
 * records the choice on the view model as an effect and closes the sheet.
 */
package favouritesheet

import android.os.Bundle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.navigation.NavArgs
import com.apcurium.MK.BLDurham.R
import com.belronex.core.domain.model.favourites.Favourite
import common.ActionsBottomSheetFragment
import favouriteactions.FavouriteActionsViewModel
import pickup.PickupAddressViewModel.AddressMode

data class FavouriteActionsArgs(val favourite: Favourite) : NavArgs {
    companion object {
        /**
         * The cast throws if the entry is missing or isn't a Favourite.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = FavouriteActionsArgs(bundle.getSerializable("favourite") as Favourite)
    }
}

/** A favourite's actions, as a bottom sheet; the favourite is set on the view model before onViewCreated. */
open class BottomSheetFragment<T : FavouriteActionsViewModel>(viewModelClass: Class<T>) : ActionsBottomSheetFragment<T>(viewModelClass) {

    @Composable
    override fun Content() {
        // Reads the lateinit favourite, so the view model must hold it before the first
        // composition.
        Text(viewModel.favourite.name, style = MaterialTheme.typography.titleMedium)
        Text(viewModel.favourite.address.description)
        Actions()
    }

    /** On the booking screen, the favourite becomes the pickup or the destination. */
    @Composable
    open fun Actions() {
        TextButton(onClick = { choose(AddressMode.PICKUP) }) { Text(stringResource(R.string.favourite_action_pickup)) }
        TextButton(onClick = { choose(AddressMode.DESTINATION) }) {
            Text(stringResource(R.string.favourite_action_destination))
        }
    }

    private fun choose(mode: AddressMode) {
        // The effect is stored on the view model before dismissing, so it outlives the sheet.
        viewModel.useAs(mode)
        dismiss()
    }
}
