/*
 * Holds the booking screen's addresses, route, driver and map state as LiveData, plus compose
 * state for the sheet's button visibility and route label. Setting a pickup loads nearby drivers,
 * asks for a destination when none exists, and recomputes the route. Setting a destination only
 * recomputes the route, and clearing it resets the route figures. fetchData loads availability on
 * the IO dispatcher, then posts theme data and starts location tracking, whose fixes reload nearby
 * drivers.
 */
package bookingscreen

import android.location.Location
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.belronex.core.data.AvailabilityRepository
import com.belronex.core.data.DispatchException
import com.belronex.core.data.DriverRepository
import com.belronex.core.data.LocationRepository
import com.belronex.core.domain.model.address.Address
import drivers.DriversAround
import event.Event
import extensions.dispatchCall
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.Coordinates
import mapmarker.AddressMarker
import mapmarker.DriverMarker
import mapmarker.MarkerPosition
import pickup.PickupEffect
import viewmodel.BaseViewModel

data class BookingData(val pickup: Address?, val destination: Address?)

data class Route(val stops: List<AddressMarker>)

/** The assigned driver's car on the map. */
data class Car(val coordinates: Coordinates?, val rotation: Float?, val lastDriverId: String?, val isDriverArrived: Boolean?)

/** The booking screen's state, shared by the activity and the fragments of its sheet. */
class BookingViewModel(
    val availabilityRepo: AvailabilityRepository,
    val locationRepo: LocationRepository,
    private val drivers: DriverRepository,
) : BaseViewModel() {

    /**
     * Posted once per fetchData with the current addresses, wrapped in an Event so that a consumer
     * handles it once.
     */
    val theme = MutableLiveData<Event<BookingData>>()
    val pickupAddress = MutableLiveData<Address?>()
    val pickupFavoriteAddressId = MutableLiveData<String?>()
    /**
     * True exactly when the pickup was set with a favourite id.
     */
    val pickupFavouriteSaved = MutableLiveData<Boolean?>()
    val destinationAddress = MutableLiveData<Address?>()

    /** The same stream as [pickupAddress], read by the activity's sheet rules. */
    val pickupLocation: LiveData<Address?> get() = pickupAddress
    /**
     * Derived from the address streams, so the markers follow every pickup or destination change,
     * including a change to null.
     */
    val pickupMarker: LiveData<AddressMarker?> = pickupAddress.map { it?.marker() }
    val dropoffMarker: LiveData<AddressMarker?> = destinationAddress.map { it?.marker() }
    val route = MutableLiveData<Route>()
    /**
     * The straight-line distance in metres, or null after the destination is cleared.
     */
    val routeDetails = MutableLiveData<Float?>()
    val carCoordinates = MutableLiveData<Car?>()
    val driverMapData = MutableLiveData<List<DriverMarker>?>()
    val driverAroundMap = MutableLiveData<DriversAround>()

    val effect = MutableLiveData<Event<PickupEffect>>()
    val bookingTypePrebook = MutableLiveData(false)
    val loading = MutableLiveData<Boolean>()
    val message = MutableLiveData<String?>()

    /**
     * A plain var, which the booking composables read without observing.
     */
    var isSecondaryPayment = false
    var buttonsVisible by mutableStateOf(true)
        private set
    var bookingInfoLabel by mutableStateOf<String?>(null)
        private set

    /**
     * A snapshot of the current values, not a live stream.
     */
    val bookingData get() = BookingData(pickupAddress.value, destinationAddress.value)

    fun fetchData() {
        viewModelScope.launch(Dispatchers.IO) {
            loading.postValue(true)
            try {
                availabilityRepo.load()
            } catch (e: DispatchException) {
                message.postValue(e.message)
            }
            loading.postValue(false)
            theme.postValue(Event(bookingData))
        }
        // Runs right away, without waiting for the availability load, because launch returns at
        // once.
        trackLocation()
    }

    fun trackLocation() {
        // Drivers load around the pickup when one is set, and otherwise around the device's fix.
        locationRepo.start { fix -> loadDriversAround(pickupAddress.value?.coordinates ?: fix) }
    }

    fun refresh() {
        buttonsVisible = true
        refreshPickup()
    }

    fun refreshPickup() {
        pickupAddress.value?.let { loadDriversAround(it.coordinates) }
    }

    fun hideAllButtons() {
        buttonsVisible = false
    }

    fun setPickup(address: Address, favouriteId: String? = null) {
        pickupAddress.value = address
        pickupFavoriteAddressId.value = favouriteId
        pickupFavouriteSaved.value = favouriteId != null
        loadDriversAround(address.coordinates)
        // Asks for a destination only while none is set. Either way the route is then recomputed.
        if (destinationAddress.value == null) effect.value = Event(PickupEffect.EnterDestination)
        updateRoute()
    }

    fun setDestination(address: Address) {
        destinationAddress.value = address
        updateRoute()
    }

    fun clearDestination() {
        destinationAddress.value = null
        routeDetails.value = null
        bookingInfoLabel = null
    }

    private fun updateRoute() {
        // Needs both ends. With either one missing, the previous route and label stay as they
        // were.
        val from = pickupAddress.value ?: return
        val to = destinationAddress.value ?: return
        val distance = FloatArray(1)
        // distanceBetween writes the distance in metres into distance[0].
        Location.distanceBetween(
            from.coordinates.latitude, from.coordinates.longitude, to.coordinates.latitude, to.coordinates.longitude, distance,
        )
        route.value = Route(listOf(from.marker(), to.marker()))
        routeDetails.value = distance[0]
        // Converts metres to kilometres with one decimal: 12345 m gives "12.3 km". String.format
        // uses the default locale.
        bookingInfoLabel = "%.1f km".format(distance[0] / 1000)
    }

    /**
     * Errors are posted to message, and results are posted with postValue, which works from any
     * thread, including inside a location callback.
     */
    private fun loadDriversAround(coordinates: Coordinates) = dispatchCall(message::postValue) {
        driverAroundMap.postValue(drivers.around(coordinates))
    }

    /**
     * Each marker sits on top of its coordinates and carries the address text.
     */
    private fun Address.marker() = AddressMarker(coordinates, MarkerPosition.Top, description)
}
