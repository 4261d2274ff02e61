/*
 * Narrows the favourite sheet for the favourites screen. The pickup and destination buttons are
 * replaced by a single edit button, which opens the edit screen with the sheet's favourite.
 */
package favouriteactions

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R

typealias FavouriteActionsArgs = favouritesheet.FavouriteActionsArgs

/** A favourite's actions on the favourites screen. */
open class BaseFavouriteActionsBottomSheetFragment<T : FavouriteActionsViewModel>(viewModelClass: Class<T>) :
    favouritesheet.BottomSheetFragment<T>(viewModelClass) {

    @Composable
    override fun Actions() {
        TextButton(onClick = ::edit) { Text(stringResource(R.string.favourite_action_edit)) }
    }

    fun edit() {
        // Puts the favourite under the "favourite" key, the key FavouriteActionsArgs.fromBundle
        // reads.
        findNavController().navigate(R.id.edit_favourite, bundleOf("favourite" to viewModel.favourite))
    }
}
