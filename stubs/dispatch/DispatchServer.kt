/*
 * Stand-in for the taxi dispatch server: a small in-memory HTTP+JSON server (the JDK's HttpServer) on
 * a free local port. It stores what it is sent and answers from what it holds. A sign-in with an
 * unknown username opens a new account (with no e-mail yet); a known username needs its password.
 * It holds a small list of addresses to search, drivers around them, one service zone and the languages
 * that it speaks to accounts in (a language it does not offer is refused). A payment service is not
 * rebuilt: it keeps each account's cards as a token, the brand, the last four digits, the expiry and a
 * default flag, and refuses a number that fails the Luhn check or an expiry in the past. Quotes price each
 * vehicle from the distance; a pickup outside the zones has no coverage. Coupons are known codes that an
 * account adds; orders become bookings, prebooked when their pickup time is over 15 minutes away.
 * A booking moves one status per poll, to COMPLETED; its driver comes with DRIVER_ASSIGNED. Only a completed one is rated.
 * A card whose number starts 4000 needs each booking's payment authorized, up to [cardLimit].
 */
package dispatch.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID

class DispatchServer {

    class Account(val id: String, val username: String, val password: String, var email: String? = null) {
        var language = "en"
        val favourites = mutableListOf<JSONObject>()
        val cards = mutableListOf<JSONObject>()
        val coupons = mutableListOf<String>()
        val bookings = mutableListOf<JSONObject>()
    }

    class Place(val description: String, val latitude: Double, val longitude: Double) {
        fun toJson(): JSONObject = JSONObject().put("description", description).put("latitude", latitude).put("longitude", longitude)
    }

    class Reply(val status: Int, val body: Any? = null)

    private class Request(
        val method: String,
        val path: List<String>,
        val body: JSONObject,
        val account: Account?,
        val query: Map<String, String>,
    ) {
        val point get() = Place("", query.getValue("latitude").toDouble(), query.getValue("longitude").toDouble())
    }

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val accounts = mutableMapOf<String, Account>()
    val addresses = mutableListOf(
        Place("1 Main Street", 45.5017, -73.5673),
        Place("Central Station", 45.4995, -73.5664),
        Place("City Hall", 45.5088, -73.5543),
        Place("Museum of Fine Arts", 45.4986, -73.5794),
        Place("Harbour Pier", 45.5075, -73.5495),
        Place("Airport Terminal 1", 45.4577, -73.7499),
        Place("Lakeside Cottage", 46.2, -74.5),
    )
    var cardLimit = 100.0
    val couponCodes = mutableMapOf("WELCOME10" to "10% off your first ride")
    private val offers = mutableMapOf<String, JSONObject>()
    private val cvcs = mutableMapOf<String, String>()
    val languages = mutableMapOf("en" to "English", "fr" to "Français")
    val drivers = mutableListOf(
        JSONObject().put("id", "taxi-1").put("latitude", 45.5030).put("longitude", -73.5660).put("rotation", 90.0),
        JSONObject().put("id", "taxi-2").put("latitude", 45.5000).put("longitude", -73.5700).put("rotation", 180.0),
        JSONObject().put("id", "taxi-3").put("latitude", 45.4600).put("longitude", -73.7450).put("rotation", 0.0),
    )
    val zones = mutableListOf(
        listOf(Place("", 45.44, -73.78), Place("", 45.53, -73.78), Place("", 45.53, -73.52), Place("", 45.44, -73.52)),
    )
    private val sessions = mutableMapOf<String, Account>()

    val url: String get() = "http://localhost:${server.address.port}/"

    fun start(): DispatchServer = apply {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private companion object {
        /** Drivers within this many degrees (about 5 km) are around a point. */
        const val AROUND = 0.05
    }

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val text = exchange.requestBody.bufferedReader().readText()
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val request = Request(
            exchange.requestMethod,
            exchange.requestURI.path.split('/').filter { it.isNotEmpty() },
            if (text.isBlank()) JSONObject() else JSONObject(text),
            sessions[token],
            exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }
                .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") },
        )
        val reply = try {
            route(request)
        } catch (e: org.json.JSONException) {
            error(400, e.message ?: "Bad request")
        }
        val bytes = reply.body?.toString()?.toByteArray() ?: ByteArray(0)
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun route(request: Request): Reply {
        if (request.path == listOf("session") && request.method == "POST") return signIn(request.body)
        val account = request.account ?: return error(401, "Not signed in")
        if (request.path.size > 1 && request.path[0] == "bookings") {
            val booking = account.bookings.firstOrNull { it["id"] == request.path[1] } ?: return error(404, "No such booking")
            if (request.path.getOrNull(2) == "authorization") {
                if (booking.getDouble("price") > cardLimit) return error(402, "The amount is over the card's limit")
                return Reply(200, booking.put("status", "WAITING_CONFIRMATION"))
            }
            if (request.path.getOrNull(2) == "rating") {
                return if (booking["status"] == "COMPLETED") Reply(201, booking.put("rating", request.body)) else error(400, "The ride is not completed")
            }
            "WAITING_CONFIRMATION ASSIGNING_DRIVER DRIVER_ASSIGNED ARRIVED ON_BOARD COMPLETED".split(' ').zipWithNext().toMap()[booking["status"]]?.let { booking.put("status", it) }
            if (booking["status"] == "DRIVER_ASSIGNED") booking.put("driver", drivers[0])
            return Reply(200, booking)
        }
        return when (request.method + " " + request.path.joinToString("/")) {
            "GET account" -> Reply(200, account.toJson())
            "PUT account" -> {
                request.body.optString("email").takeIf { it.isNotBlank() }?.let { account.email = it }
                request.body.optString("language").takeIf { it.isNotBlank() }?.let {
                    if (it !in languages) return error(400, "The language $it is not offered")
                    account.language = it
                }
                Reply(200, account.toJson())
            }
            "GET languages" -> Reply(200, JSONArray(languages.map { JSONObject().put("code", it.key).put("name", it.value) }))
            "GET addresses" -> Reply(200, JSONArray(addresses.filter {
                it.description.contains(request.query["q"].orEmpty().trim(), ignoreCase = true)
            }.map { it.toJson() }))
            "GET addresses/nearest" -> Reply(200, addresses.minBy { distance(it, request.point) }.toJson())
            "GET drivers" -> Reply(200, JSONArray(drivers.filter {
                distance(Place("", it.getDouble("latitude"), it.getDouble("longitude")), request.point) < AROUND
            }))
            "GET zones" -> Reply(200, JSONArray(zones.map { zone ->
                JSONObject().put("points", JSONArray(zone.map { it.toJson() }))
            }))
            "GET favourites" -> Reply(200, JSONArray(account.favourites))
            "POST favourites" -> {
                if (request.body.optString("name").isBlank()) return error(400, "A name is needed")
                val favourite = JSONObject(request.body.toString()).put("id", UUID.randomUUID().toString())
                account.favourites += favourite
                Reply(201, favourite)
            }
            "GET coupons" -> Reply(200, JSONArray(account.coupons.map { JSONObject().put("code", it).put("description", couponCodes[it]) }))
            "POST coupons" -> {
                val code = request.body.getString("code").trim().uppercase()
                if (code !in couponCodes) return error(404, "Unknown coupon code")
                if (code !in account.coupons) account.coupons += code
                Reply(201)
            }
            "POST offers" -> Reply(201, quote(UUID.randomUUID().toString(), request.body))
            "POST bookings" -> order(request.body, account)
            else -> if (request.path.getOrNull(0) == "offers") {
                val offer = offers[request.path.getOrNull(1)] ?: return error(404, "No such offer")
                Reply(200, quote(offer.getString("id"), offer.put("pickup", request.body.getJSONObject("pickup"))))
            } else if (request.path.getOrNull(0) == "users") cards(request, account) else favourite(request, account)
        }
    }

    /** PUT and DELETE of favourites/{id}. */
    private fun favourite(request: Request, account: Account): Reply {
        val favourite = account.favourites.firstOrNull { request.path == listOf("favourites", it.getString("id")) }
            ?: return error(404, "No such resource")
        when (request.method) {
            "DELETE" -> account.favourites -= favourite
            "PUT" -> {
                if (request.body.optString("name").isBlank()) return error(400, "A name is needed")
                request.body.keys().forEach { favourite.put(it, request.body.get(it)) }
            }
            else -> return error(405, "Not allowed")
        }
        return Reply(200, favourite)
    }

    /** users/{id}/cards and users/{id}/cards/{token}, for the signed-in account's id only. */
    private fun cards(request: Request, account: Account): Reply {
        if (request.path.getOrNull(1) != account.id || request.path.getOrNull(2) != "cards") return error(403, "Not your cards")
        val body = request.body
        if (body.has("expiry") && !current(body.getString("expiry"))) return error(400, "The card has expired")
        if (request.path.size == 3) return when (request.method) {
            "GET" -> Reply(200, JSONArray(account.cards))
            "POST" -> {
                val number = body.getString("number").filter { it.isDigit() }
                if (!luhn(number)) return error(400, "The card number is not valid")
                val brand = mapOf('4' to "Visa", '5' to "Mastercard", '3' to "American Express")[number[0]] ?: "Card"
                val card = JSONObject().put("token", UUID.randomUUID().toString()).put("brand", brand)
                    .put("lastFour", number.takeLast(4)).put("expiry", body.getString("expiry")).put("isDefault", account.cards.isEmpty())
                    .put("authorize", number.startsWith("4000"))
                account.cards += card
                cvcs[card.getString("token")] = body.getString("cvc")
                Reply(201, card)
            }
            else -> error(405, "Not allowed")
        }
        val card = account.cards.firstOrNull { it.getString("token") == request.path[3] } ?: return error(404, "No such card")
        if (request.path.getOrNull(4) == "validation") {
            return if (cvcs[request.path[3]] == body.getString("cvc")) Reply(200, card) else error(400, "The CVC does not match")
        }
        when (request.method) {
            "DELETE" -> account.cards -= card
            "PUT" -> {
                body.optString("expiry").takeIf { it.isNotEmpty() }?.let { card.put("expiry", it) }
                if (body.optBoolean("isDefault")) account.cards.forEach { it.put("isDefault", it === card) }
            }
            else -> return error(405, "Not allowed")
        }
        return Reply(200, card)
    }

    /** Degrees as a plane, 111 km each. */
    private fun quote(id: String, body: JSONObject): JSONObject {
        val (pickup, destination) = listOf("pickup", "destination").map {
            body.getJSONObject(it).run { Place(getString("description"), getDouble("latitude"), getDouble("longitude")) }
        }
        val km = distance(pickup, destination) * 111
        val covered = zones.any { zone -> pickup.latitude in zone.minOf { it.latitude }..zone.maxOf { it.latitude } &&
            pickup.longitude in zone.minOf { it.longitude }..zone.maxOf { it.longitude } }
        val vehicles = if (!covered) emptyList() else listOf(Triple("sedan", "Sedan", 3.5 to 1.8), Triple("van", "Van", 5.0 to 2.4)).map {
            JSONObject().put("id", it.first).put("name", it.second).put("price", Math.round((it.third.first + it.third.second * km) * 100) / 100.0)
        }
        return JSONObject(body.toString()).put("id", id).put("covered", covered).put("vehicles", JSONArray(vehicles))
            .put("airport", pickup.description.contains("Airport")).also { offers[id] = it }
    }

    private fun order(body: JSONObject, account: Account): Reply {
        val offer = offers[body.optString("offerId")] ?: return error(404, "No such offer")
        val vehicle = offer.getJSONArray("vehicles").let { list -> (0 until list.length()).map { list.getJSONObject(it) } }
            .firstOrNull { it.getString("id") == body.optString("vehicleId") } ?: return error(400, "Choose a vehicle")
        if (account.cards.none { it.getString("token") == body.optString("cardToken") } && body.optString("googlePayToken").isEmpty()) {
            return error(400, "Choose a payment method")
        }
        body.optString("coupon").takeIf { it.isNotEmpty() && it !in account.coupons }?.let { return error(400, "Unknown coupon code") }
        val later = body.optLong("pickupTime") > System.currentTimeMillis() + 15 * 60_000
        val booking = JSONObject(body.toString()).put("id", UUID.randomUUID().toString()).put("price", vehicle.getDouble("price"))
            .put("status", if (later) "PREBOOKED" else if (account.cards.any { it["token"] == body.opt("cardToken") && it["authorize"] == true })
                "PAYMENT_AUTHORIZATION" else "WAITING_CONFIRMATION").put("isRoaming", false)
        account.bookings += booking
        return Reply(201, booking)
    }

    /** The Luhn check: from the right, every second digit doubled (less 9 past 9); the sum ends in 0. */
    private fun luhn(number: String) = number.length in 12..19 && number.reversed().mapIndexed { index, c ->
        val digit = c.digitToInt() * (index % 2 + 1)
        if (digit > 9) digit - 9 else digit
    }.sum() % 10 == 0

    /** MM/YY, this month or later. */
    private fun current(expiry: String): Boolean {
        val match = Regex("""(\d{2})/(\d{2})""").matchEntire(expiry) ?: return false
        val (month, year) = match.destructured
        return month.toInt() in 1..12 && !java.time.YearMonth.of(2000 + year.toInt(), month.toInt()).isBefore(java.time.YearMonth.now())
    }

    private fun signIn(body: JSONObject): Reply {
        val username = body.getString("username").trim()
        if (username.isEmpty()) return error(400, "A username is needed")
        val account = accounts.getOrPut(username) {
            Account(UUID.randomUUID().toString(), username, body.getString("password"))
        }
        if (account.password != body.getString("password")) return error(401, "Wrong username or password")
        val token = UUID.randomUUID().toString()
        sessions[token] = account
        return Reply(200, JSONObject().put("token", token))
    }

    private fun Account.toJson() = JSONObject().put("id", id).put("username", username).put("language", language).also { json ->
        email?.let { json.put("email", it) }
    }

    /** Degrees of latitude and longitude as a plane: enough to rank and bound nearby points. */
    private fun distance(a: Place, b: Place) = Math.hypot(a.latitude - b.latitude, a.longitude - b.longitude)

    private fun error(status: Int, message: String) = Reply(status, JSONObject().put("error", message))
}
