/*
 * Turns the app's data requests into DispatchClient paths and JSON bodies, and parses the answers
 * into domain models with the JSONObject helpers at the top. Every call blocks as the client does,
 * and a missing or mistyped field throws JSONException. FavouriteRepository reloads after each
 * change so that current follows the server, and OfferRepository keeps the last booking's id for
 * later calls. LocationRepository reads fixes from the platform LocationManager rather than from
 * the server.
 */
package com.belronex.core.data

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.net.Uri
import android.os.Looper
import androidx.core.content.ContextCompat
import com.belronex.core.domain.model.address.Address
import com.belronex.core.domain.model.card.Card
import com.belronex.core.domain.model.offer.Coupon
import com.belronex.core.domain.model.offer.Offer
import com.belronex.core.domain.model.offer.OrderStatus
import com.belronex.core.domain.model.offer.Vehicle
import com.belronex.core.domain.model.favourites.DomainFavouriteType
import com.belronex.core.domain.model.favourites.Favourite
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import bookingscreen.Car
import drivers.Driver
import drivers.DriversAround
import ridetracking.Ride
import kotlinx.coroutines.flow.MutableStateFlow
import location.Coordinates
import org.json.JSONArray
import org.json.JSONObject

fun JSONObject.toCoordinates() = Coordinates(getDouble("latitude"), getDouble("longitude"))
fun JSONObject.toAddress() = Address(getString("description"), toCoordinates())
/**
 * Writes the same three fields that toAddress reads, so an address survives the round trip.
 */
fun Address.toJson(): JSONObject = JSONObject().put("description", description)
    .put("latitude", coordinates.latitude).put("longitude", coordinates.longitude)

/**
 * Every element must be an object, or getJSONObject throws; an empty array gives an empty list.
 */
fun <T> JSONArray.map(item: (JSONObject) -> T) = (0 until length()).map { item(getJSONObject(it)) }
/**
 * Not URL-encoded: 1.5 and 2.0 give latitude=1.5&longitude=2.0.
 */
private fun Coordinates.query() = "latitude=$latitude&longitude=$longitude"

class AddressRepository(private val dispatch: DispatchClient) {

    /**
     * Uri.encode escapes the text, so spaces or an ampersand cannot break the query: a b becomes
     * a%20b.
     */
    fun search(text: String): List<Address> =
        dispatch.getArray("addresses?q=" + Uri.encode(text)).map { it.toAddress() }

    fun nearest(coordinates: Coordinates): Address = dispatch.getObject("addresses/nearest?" + coordinates.query()).toAddress()
}

/** [current] is the list as last loaded or changed. */
class FavouriteRepository(private val dispatch: DispatchClient) {

    val current = MutableStateFlow<List<Favourite>>(emptyList())

    /**
     * valueOf throws IllegalArgumentException for a type the enum lacks.
     */
    fun list(): List<Favourite> = dispatch.getArray("favourites").map {
        Favourite(it.getString("id"), it.getString("name"), it.toAddress(), DomainFavouriteType.valueOf(it.getString("type")))
    }.also { current.value = it }

    fun add(name: String, address: Address, type: DomainFavouriteType) {
        // Each change takes two requests: the write, then list() to refresh current. If the write
        // throws, current is left as it was.
        dispatch.post("favourites", address.toJson().put("name", name).put("type", type.name))
        list()
    }

    fun update(favourite: Favourite) {
        dispatch.put("favourites/" + favourite.id, favourite.address.toJson().put("name", favourite.name).put("type", favourite.type.name))
        list()
    }

    fun delete(favourite: Favourite) {
        dispatch.request("DELETE", "favourites/" + favourite.id, null)
        list()
    }
}

class CardRepository(private val dispatch: DispatchClient, private val users: UserRepository) {

    /**
     * Fetches the account on every call, so each card request costs one account request first.
     */
    private fun path() = "users/" + users.account().id + "/cards"

    fun list(): List<Card> = dispatch.getArray(path()).map {
        Card(it.getString("token"), it.getString("brand"), it.getString("lastFour"), it.getString("expiry"), it.getBoolean("isDefault"))
    }

    fun add(holder: String, number: String, expiry: String, cvc: String) {
        dispatch.post(path(), JSONObject().put("holder", holder).put("number", number).put("expiry", expiry).put("cvc", cvc))
    }

    fun update(card: Card) {
        dispatch.put(path() + "/" + card.token, JSONObject().put("expiry", card.expiry).put("isDefault", card.isDefault))
    }

    fun delete(userId: String, token: String) {
        // Builds its path from the given userId rather than from the account.
        dispatch.request("DELETE", "users/$userId/cards/$token", null)
    }

    fun validate(card: Card, cvc: String) {
        dispatch.post(path() + "/" + card.token + "/validation", JSONObject().put("cvc", cvc))
    }
}

class OfferRepository(private val dispatch: DispatchClient) {

    fun quote(pickup: Address, destination: Address) =
        (dispatch.post("offers", JSONObject().put("pickup", pickup.toJson()).put("destination", destination.toJson())) as JSONObject).toOffer()

    fun changePickup(offerId: String, pickup: Address) =
        (dispatch.put("offers/$offerId", JSONObject().put("pickup", pickup.toJson())) as JSONObject).toOffer()

    fun coupons() = dispatch.getArray("coupons").map { Coupon(it.getString("code"), it.getString("description")) }

    fun addCoupon(code: String) {
        dispatch.post("coupons", JSONObject().put("code", code))
    }

    fun order(order: JSONObject) = (dispatch.post("bookings", order) as JSONObject).let {
        OrderStatus(it.getString("id"), it.getString("status"), it.getBoolean("isRoaming"))
    }.also { booked = it.bookingId }

    /**
     * Null until order succeeds. authorize and ride build their paths from it, so order must come
     * first.
     */
    var booked: String? = null

    fun authorize() = dispatch.post("bookings/$booked/authorization", JSONObject())
    fun rate(id: String?, stars: Int, comment: String) = dispatch.post("bookings/$id/rating", JSONObject().put("stars", stars).put("comment", comment))

    fun ride() = dispatch.getObject("bookings/$booked").run {
        // The driver is optional, and it counts as arrived only when its status equals ARRIVED.
        Ride(getString("status"), optJSONObject("driver")?.let { Car(it.toCoordinates(), it.getDouble("rotation").toFloat(), it.getString("id"), get("status") == "ARRIVED") })
    }

    private fun JSONObject.toOffer() = Offer(
        getString("id"), getBoolean("covered"), getBoolean("airport"),
        getJSONArray("vehicles").map { Vehicle(it.getString("id"), it.getString("name"), it.getDouble("price")) },
    )
}

class DriverRepository(private val dispatch: DispatchClient) {

    fun around(coordinates: Coordinates) = DriversAround(dispatch.getArray("drivers?" + coordinates.query()).map {
        // A blank or missing iconKey becomes null.
        Driver(it.getString("id"), it.optString("iconKey").ifBlank { null }, it.toCoordinates(), it.optDouble("rotation").toFloat())
    })
}

/** The service zones, as polygons for the map. */
class AvailabilityRepository(private val dispatch: DispatchClient) {

    /**
     * Empty until load() has run.
     */
    val markerAreas = MutableStateFlow<List<PolygonOptions>>(emptyList())

    fun load() {
        // One polygon per zone, built from that zone's points in order.
        markerAreas.value = dispatch.getArray("zones").map { zone ->
            PolygonOptions().addAll(zone.getJSONArray("points").map { LatLng(it.getDouble("latitude"), it.getDouble("longitude")) })
        }
    }
}

class LocationRepository(private val context: Context) {

    private val manager = context.getSystemService(LocationManager::class.java)
    private var listener: LocationListener? = null

    /**
     * Either fine or coarse location permission is enough.
     */
    fun hasPermission() = listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        .any { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /** The newest last-known fix; callers check [hasPermission] first. */
    @SuppressLint("MissingPermission")
    fun lastFix(): Coordinates? = manager.getProviders(true)
        .mapNotNull { manager.getLastKnownLocation(it) }.maxByOrNull { it.time }
        ?.let { Coordinates(it.latitude, it.longitude) }

    @SuppressLint("MissingPermission")
    fun start(onFix: (Coordinates) -> Unit) {
        // Stopping first keeps at most one listener registered; without permission the call ends
        // with none registered.
        stop()
        if (!hasPermission()) return
        listener = LocationListener { onFix(Coordinates(it.latitude, it.longitude)) }.also {
            // Uses GPS only, with a 5 second minimum interval and a 10 metre minimum distance;
            // callbacks arrive on the main thread.
            manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, FIX_INTERVAL, 10f, it, Looper.getMainLooper())
        }
    }

    fun stop() {
        // Does nothing when no listener is registered.
        listener?.let { manager.removeUpdates(it) }
        listener = null
    }

    private companion object {
        const val FIX_INTERVAL = 5_000L
    }
}
