/*
 * Hosts a Compose CustomFieldScreen as a dialog bound to CustomFieldViewModel. After the view is
 * created, it sets the view state and starts loading fields on an IO coroutine. onResume asks the
 * view model to refresh, and cancelling the dialog reports the dismissal.
 */
package com.belronex.passengerapp.presentation.booking.customfields

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import customfield.BaseDialogFragment
import customfield.CustomFieldScreen
import customfield.CustomFieldViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CustomFieldDialogFragment :
    BaseDialogFragment<CustomFieldViewModel>(CustomFieldViewModel::class.java){
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel().apply {
            setViewState(2)
            // The load runs in viewModelScope, so it is tied to the view model rather than the
            // view and is cancelled only when the view model is cleared.
            viewModelScope.launch(Dispatchers.IO) {
                loadFields()
            }
        }
    }

    override fun getTheme(): Int = dialogTheme()

    override fun onResume() {
        // onResume also follows the first onViewCreated, so refresh is called on first display as
        // well as on every return to the dialog.
        super.onResume()
        viewModel().refresh()
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        viewModel().onDismissed()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            setContent {
                CustomFieldScreen(viewModel())
            }
        }
    }
}
