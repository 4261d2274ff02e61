/*
 * Holds the available languages, the account's chosen language code and an error message. load
 * reads both from the user repository in one blocking pass. choose sends a new code through
 * dispatchCall, takes chosen from the updated account the server returns, and clears any error.
 */
package language

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import com.belronex.core.data.DispatchException
import com.belronex.core.data.UserRepository
import com.belronex.core.domain.model.user.Language
import extensions.dispatchCall

class UserCommunicationLanguageViewModel(private val users: UserRepository) : ViewModel() {

    var languages by mutableStateOf(emptyList<Language>())
        private set
    var chosen by mutableStateOf<String?>(null)
        private set
    var message by mutableStateOf<String?>(null)
        private set

    /** Blocks: the loader runs it on the IO dispatcher. */
    fun load() {
        // If languages() is refused, the account is never read and chosen keeps its previous
        // value.
        try {
            languages = users.languages()
            chosen = users.account().language
        } catch (e: DispatchException) {
            message = e.message
        }
    }

    fun choose(language: Language) {
        dispatchCall({ message = it }) {
            chosen = users.updateLanguage(language.code).language
            message = null
        }
    }

    fun refresh() {
        message = null
    }
}

/**
 * Construction calls load, so whoever builds the loader runs its blocking calls on their own
 * thread.
 */
class UserCommunicationLanguageLoader(viewModel: UserCommunicationLanguageViewModel) {
    init {
        viewModel.load()
    }
}
