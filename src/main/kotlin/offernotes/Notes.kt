/*
 * Edits the notes of an offer draft: load copies the draft's notes into text, and save writes the
 * trimmed text back and marks it saved.
 */
package offernotes

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import offers.OfferDraft

typealias BaseNotesDialogFragment<T> = common.ActionsBottomSheetFragment<T>

class NotesViewModel(private val draft: OfferDraft) : ViewModel() {

    var text by mutableStateOf("")
    var saved by mutableStateOf(false)
        private set

    fun load() {
        text = draft.notes
        saved = false
    }

    fun save() {
        // Leading and trailing spaces and line breaks are dropped, so "  hi  " is stored as "hi".
        draft.notes = text.trim()
        saved = true
    }

    /** What was typed and not saved is dropped. */
    fun onCancelled() = load()

    fun refresh() = load()
}
