/*
 * Carries one favourite and turns a chosen use of it into a one-shot PickupEffect for the booking
 * screen.
 */
package favouriteactions

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.belronex.core.domain.model.favourites.Favourite
import event.Event
import pickup.PickupAddressViewModel.AddressMode
import pickup.PickupEffect

/** The actions on one favourite; activity-scoped, so the sheet's choice reaches the screens. */
class FavouriteActionsViewModel : ViewModel() {

    /**
     * Must be set before useAs or the sheet's content reads it; lateinit access throws otherwise.
     */
    lateinit var favourite: Favourite

    /** What the booking screen does with the chosen favourite. */
    val actionEffect = MutableLiveData<Event<PickupEffect>>()

    fun useAs(mode: AddressMode) {
        actionEffect.value = Event(PickupEffect.AddressChosen(favourite.address, mode, favourite.id))
    }
}
