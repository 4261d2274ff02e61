/*
 * Edit screen for a saved favourite. favourite must be set on EditFavouriteViewModel before any
 * edit. The form then edits copies of it, switching between MODE_FORM and MODE_SEARCH to pick a
 * new address from AddressRepository. Save and delete go through change, which posts closeEvent on
 * success and errorEvent with the message on failure, and BaseEditFavouriteFragment pops the
 * screen or shows a toast for these. Compose reads nameState, addressState, currentMode and
 * results.
 */
package editfavourite

import android.app.Application
import android.os.Bundle
import android.widget.Toast
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavArgs
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.AddressRepository
import com.belronex.core.data.FavouriteRepository
import com.belronex.core.domain.model.address.Address
import com.belronex.core.domain.model.favourites.Favourite
import event.Event
import extensions.dispatchCall
import extensions.getString
import flowviewmodels.searchOrNone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import uistate.TextFieldState
import uistate.ToolbarHolder
import uistate.ToolbarState

data class EditFavouriteArgs(val favourite: Favourite) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = EditFavouriteArgs(bundle.getSerializable("favourite") as Favourite)
    }
}

open class BaseEditFavouriteFragment<T : EditFavouriteViewModel>(viewModelClass: Class<T>) :
    common.BaseFragment<T>(viewModelClass) {

    fun onCloseRequested(event: Event<Unit>) {
        // Pops only when getContentIfNotHandled returns content. Null means there is nothing to
        // do.
        if (event.getContentIfNotHandled() != null) findNavController().popBackStack()
    }

    fun onErrorRequested(event: Event<String>) {
        event.getContentIfNotHandled()?.let { Toast.makeText(requireContext(), it, Toast.LENGTH_LONG).show() }
    }
}

class EditFavouriteViewModel(
    app: Application,
    private val repository: FavouriteRepository,
    private val addresses: AddressRepository,
) : AndroidViewModel(app) {

    /**
     * Every edit replaces it with a copy, so it holds the version that save or delete will send.
     */
    lateinit var favourite: Favourite
    val closeEvent = MutableLiveData<Event<Unit>>()
    val errorEvent = MutableLiveData<Event<String>>()
    val toolbarActions = MutableLiveData<ToolbarState>()
    val toolbarState = MutableLiveData<ToolbarHolder>()
    val nameState = mutableStateOf(TextFieldState("", ""))
    val addressState = mutableStateOf(TextFieldState("", ""))
    var currentMode by mutableStateOf(MODE_FORM)
        private set
    /**
     * The last search text, kept so that refresh can repeat it.
     */
    private var query = ""
    var results by mutableStateOf(emptyList<Address>())
        private set

    fun setMode(mode: Int) {
        currentMode = mode
    }

    fun floatingActionState(enabled: Boolean) = ToolbarState(getString(R.string.generic_save), ::onSaveClicked)

    fun onNameChanged(name: String) {
        nameState.value = nameState.value.copy(value = name)
        favourite = favourite.copy(name = name)
    }

    fun onNameDone() = onSaveClicked()

    fun onBackClicked() {
        closeEvent.value = Event(Unit)
    }

    fun onAddressClicked() = setMode(MODE_SEARCH)

    fun search(text: String) {
        query = text
        // The repository call runs on the IO dispatcher. Setting results, which is Compose state,
        // redraws the list.
        viewModelScope.launch(Dispatchers.IO) { results = addresses.searchOrNone(text) }
    }

    fun onAddressChosen(address: Address) {
        favourite = favourite.copy(address = address)
        // The favourite gets the whole Address, and the field gets only its description.
        addressState.value = addressState.value.copy(value = address.description)
        setMode(MODE_FORM)
    }

    fun onSaveClicked() = change { repository.update(favourite) }

    fun onDeleteClicked() = change { repository.delete(favourite) }

    /** Back on the screen, an open search is run again. */
    fun refresh() {
        if (currentMode == MODE_SEARCH) search(query)
    }

    /**
     * The error message becomes errorEvent, or an empty string when it is null. postValue lets
     * either event be sent from any thread.
     */
    private fun change(call: () -> Unit) = dispatchCall({ errorEvent.postValue(Event(it.orEmpty())) }) {
        call()
        // Posted only after call returns, so a call that throws never closes the screen.
        closeEvent.postValue(Event(Unit))
    }

    companion object {
        const val MODE_FORM = 0
        const val MODE_SEARCH = 1
    }
}
