package favouritesheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.navigation.NavArgs
import com.apcurium.MK.BLDurham.R
import com.belronex.core.domain.model.favourites.Favourite
import com.belronex.passengerapp.viewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import favouriteactions.FavouriteActionsViewModel
import pickup.PickupAddressViewModel.AddressMode
import theme.AppTheme

data class FavouriteActionsArgs(val favourite: Favourite) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = FavouriteActionsArgs(bundle.getSerializable("favourite") as Favourite)
    }
}

/** A favourite's actions, as a bottom sheet; the favourite is set on the view model before onViewCreated. */
open class BottomSheetFragment<T : FavouriteActionsViewModel>(private val viewModelClass: Class<T>) : BottomSheetDialogFragment() {

    val viewModel: T by lazy {
        ViewModelProvider(provideViewModelStore(), requireContext().viewModelFactory)[viewModelClass]
    }

    open fun provideViewModelStore(): ViewModelStore = viewModelStore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val favourite = viewModel.favourite
        (view as ComposeView).setContent {
            AppTheme {
                Column(Modifier.padding(16.dp)) {
                    Text(favourite.name, style = MaterialTheme.typography.titleMedium)
                    Text(favourite.address.description)
                    Actions()
                }
            }
        }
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
        viewModel.useAs(mode)
        dismiss()
    }
}
