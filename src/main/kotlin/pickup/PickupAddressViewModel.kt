/*
 * State behind the pickup screen: address search for pickup or destination, favourites, sheet mode
 * and the map's camera target. Choices reach the fragment as one-shot events on pickupEffect and
 * sheetEvent, while queries and results are Compose state. MapDelegate holds the last camera
 * target, which onMapCameraMoved turns into the nearest pickup address.
 */
package pickup

import android.app.Application
import android.os.Bundle
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.navigation.NavArgs
import bottomsheet.BottomSheetMode
import com.belronex.core.data.AddressRepository
import com.belronex.core.data.FavouriteRepository
import com.belronex.core.data.LocationRepository
import com.belronex.core.domain.model.address.Address
import com.belronex.core.domain.model.favourites.Favourite
import event.Event
import extensions.dispatchCall
import location.Coordinates
import location.LocationViewModel
import ui.ClickableLabel

/**
 * One-shot effects for the fragment: an address chosen for one end of the route, a favourite's
 * action sheet, or switching to destination entry.
 */
sealed interface PickupEffect {
    data class AddressChosen(val address: Address, val mode: PickupAddressViewModel.AddressMode, val favouriteId: String? = null) :
        PickupEffect
    data class FavouriteActions(val favourite: Favourite) : PickupEffect
    object EnterDestination : PickupEffect
}

/**
 * Event content telling the fragment to reapply the activity's sheet mode.
 */
object SheetRestored

data class PickupAddressArgs(val location: Coordinates?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = PickupAddressArgs(bundle.getSerializable("location") as Coordinates?)
    }
}

class ScrollChangeListener : View.OnScrollChangeListener {
    override fun onScrollChange(v: View, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int) {
        // Hides the soft keyboard of the scrolled view's window on any scroll, so scrolling the
        // results closes the keyboard.
        v.context.getSystemService(android.view.inputmethod.InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(v.windowToken, 0)
    }
}

/**
 * Links the map to the view model: moveTo asks the map to move, and cameraMoved records where it
 * stopped and runs the optional onCameraMoved hook.
 */
class MapDelegate {
    val moveRequests = MutableLiveData<Event<Coordinates>>()
    var target: Coordinates? = null
        private set
    var onCameraMoved: (() -> Unit)? = null

    /**
     * Drops the target and the hook, so a stale callback won't run after a reset.
     */
    fun reset() {
        target = null
        onCameraMoved = null
    }

    fun moveTo(location: Coordinates?) {
        // A null location asks for no move.
        location?.let { moveRequests.value = Event(it) }
    }

    fun cameraMoved(location: Coordinates) {
        target = location
        onCameraMoved?.invoke()
    }
}

class PickupAddressViewModel(
    app: Application,
    private val addresses: AddressRepository,
    private val favouriteRepository: FavouriteRepository,
    locationRepository: LocationRepository,
) : AndroidViewModel(app) {

    enum class AddressMode { PICKUP, DESTINATION }
    enum class SheetState { FULL, SUMMARY }

    var addressMode by mutableStateOf(AddressMode.PICKUP)
    var sheetMode: BottomSheetMode = BottomSheetMode.WRAP
        private set
    val sheetState = MutableLiveData(SheetState.SUMMARY)
    val sheetEvent = MutableLiveData<Event<Any>>()
    val destinationPrompt = MutableLiveData<ClickableLabel>()
    val locationViewModel = LocationViewModel(app, locationRepository, addresses)
    val mapDelegate = MapDelegate()
    val message = MutableLiveData<String?>()
    val pickupEffect = MutableLiveData<Event<PickupEffect>>()
    val googleMapInteractionActive = MutableLiveData(false)

    var pickupQuery by mutableStateOf("")
    var destinationQuery by mutableStateOf("")

    /** Null before any search. */
    var results by mutableStateOf<List<Address>?>(null)
        private set
    var favourites by mutableStateOf<List<Favourite>>(emptyList())
        private set

    /** Set once by [initialize]: the pickup screen's setup lives as long as this view model. */
    var initialized = false
        private set

    fun initialize() {
        initialized = true
        addressMode = AddressMode.PICKUP
        sheetMode = BottomSheetMode.WRAP
    }

    fun updateSheetMode(mode: BottomSheetMode) {
        sheetMode = mode
    }

    fun onEnterDestinationClicked() {
        addressMode = AddressMode.DESTINATION
        pickupEffect.value = Event(PickupEffect.EnterDestination)
    }

    fun searchPickup(query: String) = search(query, AddressMode.PICKUP)

    fun searchDestination(query: String) = search(query, AddressMode.DESTINATION)

    private fun search(query: String, mode: AddressMode) {
        if (query.isBlank()) {
            // A blank query clears results only for the mode on screen, so emptying the pickup
            // field while entering a destination keeps the destination results.
            if (mode == addressMode) results = null
            return
        }
        // The mode switches before the search starts, so results for the other mode that arrive
        // later are dropped.
        addressMode = mode
        dispatchCall(message::postValue) {
            val found = addresses.search(query)
            // Checked after the blocking search returns: a pickup search still running when the
            // user moves to destination won't overwrite the destination results.
            if (addressMode == mode) results = found
        }
    }

    fun choose(address: Address, favouriteId: String? = null) {
        pickupEffect.value = Event(PickupEffect.AddressChosen(address, addressMode, favouriteId))
        // Clears results so the list closes once an address is picked.
        results = null
    }

    fun showFavouriteActions(favourite: Favourite) {
        pickupEffect.value = Event(PickupEffect.FavouriteActions(favourite))
    }

    fun onMapMoveStarted() {
        googleMapInteractionActive.value = true
    }

    fun onMapCameraMoved() {
        googleMapInteractionActive.value = false
        // Needs a recorded camera target, and only pickup mode turns a map move into an address;
        // otherwise the move just ends the map interaction.
        val target = mapDelegate.target ?: return
        if (addressMode != AddressMode.PICKUP) return
        dispatchCall(message::postValue) {
            val address = addresses.nearest(target)
            // postValue, unlike the value assignments above, may be called from any thread.
            pickupEffect.postValue(Event(PickupEffect.AddressChosen(address, AddressMode.PICKUP)))
        }
    }

    /** The favourites may have changed on other screens. */
    fun refresh() {
        dispatchCall(message::postValue) { favourites = favouriteRepository.list() }
    }
}
