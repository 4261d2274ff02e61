/*
 * View models for the manage and add favourite flows. searchOrNone turns a refused address search
 * into an empty list, so a failed query just empties AddFavouriteViewModel's results.
 * ManageFavouritesViewModel exposes the repository's current favourites and asks the repository to
 * list them. AddFavouriteViewModel collects a type, name and address, and its save sends them and
 * sets saved once the repository accepts.
 */
package flowviewmodels

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belronex.core.data.AddressRepository
import com.belronex.core.data.DispatchException
import com.belronex.core.data.FavouriteRepository
import com.belronex.core.domain.model.address.Address
import com.belronex.core.domain.model.favourites.DomainFavouriteType
import com.belronex.core.domain.model.favourites.Favourite
import extensions.dispatchCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Only DispatchException becomes an empty list; other errors still propagate.
 */
fun AddressRepository.searchOrNone(query: String) = try {
    search(query)
} catch (e: DispatchException) {
    emptyList()
}

class ManageFavouritesViewModel(private val repository: FavouriteRepository) : ViewModel() {

    val favourites = repository.current
    val selectedFavourite = MutableLiveData<Favourite>()
    var message by mutableStateOf<String?>(null)
        private set

    fun initialize() {
        // message is cleared only after list returns, so an earlier refusal stays shown until a
        // call succeeds or another refusal replaces it.
        dispatchCall({ message = it }) {
            repository.list()
            message = null
        }
    }
}

class AddFavouriteViewModel(private val repository: FavouriteRepository, private val addresses: AddressRepository) : ViewModel() {

    var type by mutableStateOf(DomainFavouriteType.CUSTOM)
    var name by mutableStateOf("")
    var address by mutableStateOf<Address?>(null)
    var results by mutableStateOf(emptyList<Address>())
        private set
    var message by mutableStateOf<String?>(null)
        private set
    var saved by mutableStateOf(false)
        private set

    fun initialize() {
        message = null
        saved = false
    }

    fun search(query: String) {
        // Each call launches its own search, and results take whichever finishes last.
        viewModelScope.launch(Dispatchers.IO) { results = addresses.searchOrNone(query) }
    }

    fun save() {
        // With no address chosen, save does nothing: no call and no message.
        val address = address ?: return
        dispatchCall({ message = it }) {
            repository.add(name.trim(), address, type)
            saved = true
        }
    }
}
