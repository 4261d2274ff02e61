/*
 * Shows the notes dialog as a Compose screen driven by NotesViewModel. On view creation it starts
 * loading notes on the IO dispatcher in the view model's scope, makes the window resize for the
 * keyboard, and returns a ComposeView. Each resume calls refresh, and cancelling the dialog
 * notifies the view model through onCancelled.
 */
package com.belronex.passengerapp.presentation.booking.offer.notes

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import notesui.NotesScreen
import offernotes.BaseNotesDialogFragment
import offernotes.NotesViewModel

class NotesDialogFragment : BaseNotesDialogFragment<NotesViewModel>(NotesViewModel::class.java) {

    override fun getTheme(): Int = themeResId()

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // DialogFragment calls onCancel only for cancellation, such as back press or an outside
        // touch, so a plain dismiss never reaches onCancelled.
        viewModel.onCancelled()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // viewModelScope outlives the view, so this load is not cancelled when the view is
        // destroyed, and a new load starts each time the view is recreated.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            loadNotes(viewModel)
        }

        // dialog is null when the fragment is not shown as a dialog, and then the mode is not set.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)

        return ComposeView(requireContext()).apply {
            setContent {
                NotesScreen(viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }
}
