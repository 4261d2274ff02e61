/*
 * Builds the Compose edit screen for an existing favourite. After the base setup, onCreateView
 * subscribes to close and error events and seeds the view model from the navigation argument:
 * toolbar actions, form mode, name and address fields, the favourite itself, and a title picked by
 * favourite type. It then enables or locks each field by type, publishes the favourite on the
 * activity-scoped ManageFavouritesViewModel, and returns a ComposeView that renders
 * EditFavouriteScreen inside AppTheme. onResume asks the view model to refresh each time the
 * screen comes back to the foreground.
 */
package com.belronex.passengerapp.presentation.favourites.presentation.editfavourite

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.navArgs
import com.apcurium.MK.BLDurham.R
import com.belronex.core.domain.model.favourites.DomainFavouriteType
import editfavourite.BaseEditFavouriteFragment
import editfavourite.EditFavouriteArgs
import editfavourite.EditFavouriteViewModel
import extensions.getString
import flowviewmodels.ManageFavouritesViewModel
import theme.AppTheme
import uicomponents.IconState
import uistate.TextFieldState
import uistate.ToolbarHolder
import uistate.ToolbarState

class EditFavouriteFragment : BaseEditFavouriteFragment<EditFavouriteViewModel>(EditFavouriteViewModel::class.java) {
    /**
     * Scoped to the hosting activity, so the favourite posted below is visible to the other
     * screens of the same activity.
     */
    private val flowViewModel: ManageFavouritesViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Observed with viewLifecycleOwner, so these observers are removed when the view is
        // destroyed and are not duplicated when it is recreated.
        viewModel.closeEvent.observe(viewLifecycleOwner, ::onCloseRequested)
        viewModel.errorEvent.observe(viewLifecycleOwner, ::onErrorRequested)
        val args: EditFavouriteArgs by navArgs()
        // Delete is the leading toolbar action for every favourite type.
        viewModel.toolbarActions.postValue(
            ToolbarState(
                leadingActionText = viewModel.getString(R.string.generic_delete),
                onLeadingActionClick = viewModel::onDeleteClicked,
            ),
        )

        viewModel.setMode(EditFavouriteViewModel.MODE_FORM)
        // These are only base states: the enabled flags and the address click handler are
        // overwritten by type further down.
        viewModel.nameState.value =
            TextFieldState(
                label = viewModel.getString(R.string.favourite_name_label),
                value = args.favourite.name,
                onValueChange = viewModel::onNameChanged,
                onValueDone = viewModel::onNameDone,
            )
        viewModel.addressState.value =
            TextFieldState(
                label = viewModel.getString(R.string.favourite_address_label),
                value = args.favourite.address.description,
            )
        viewModel.favourite = args.favourite
        viewModel.toolbarState.postValue(
            ToolbarHolder(
                title = when (args.favourite.type) {
                    DomainFavouriteType.HOME -> viewModel.getString(R.string.favourite_edit_screen_title_home)
                    DomainFavouriteType.WORK -> viewModel.getString(R.string.favourite_edit_screen_title_work)
                    DomainFavouriteType.CUSTOM -> viewModel.getString(R.string.favourite_edit_screen_title_custom)
                },
                trailingActionState = viewModel.floatingActionState(true),
                navigationIconState = IconState(
                    resId = R.drawable.ic_arrow_left,
                    onClick = viewModel::onBackClicked,
                ),
            ),
        )
        // Home and work favourites keep their name; custom ones keep their address
        when (args.favourite.type) {
            DomainFavouriteType.HOME, DomainFavouriteType.WORK -> {
                viewModel.nameState.value =
                    viewModel.nameState.value.copy(
                        enabled = false,
                    )
                viewModel.addressState.value =
                    viewModel.addressState.value.copy(
                        enabled = true,
                        onClick = viewModel::onAddressClicked,
                    )
            }
            DomainFavouriteType.CUSTOM -> {
                viewModel.nameState.value =
                    viewModel.nameState.value.copy(
                        enabled = true,
                    )
                viewModel.addressState.value =
                    viewModel.addressState.value.copy(
                        enabled = false,
                        onClick = null,
                    )
            }
        }
        // Posted each time the view is created, so the shared selection follows the favourite
        // being edited.
        flowViewModel.selectedFavourite.postValue(args.favourite)
        return ComposeView(requireContext()).apply {
            setContent {
                AppTheme {
                    EditFavouriteScreen(
                        viewModel = viewModel,
                    )
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, after the state seeded in onCreateView.
        viewModel.refresh()
    }
}
