/*
 * A blocking JSON-over-HTTP client built on HttpURLConnection. Each call builds the URL from
 * baseUrl and the path, adds a bearer token when there is one, sends an optional JSON body and
 * parses the reply. Both lambdas are read on every request, so a changed server address or token
 * applies to the next call. Statuses of 400 and up become a DispatchException.
 */
package com.belronex.core.data

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import java.net.HttpURLConnection
import java.net.URL

class DispatchException(val status: Int, message: String) : Exception(message)

/** Calls block, so callers run them on Dispatchers.IO. Answers are a JSONObject, a JSONArray or null. */
class DispatchClient(private val baseUrl: () -> String, private val token: () -> String?) {

    fun get(path: String): Any? = request("GET", path, null)
    fun post(path: String, body: JSONObject): Any? = request("POST", path, body)
    fun put(path: String, body: JSONObject): Any? = request("PUT", path, body)

    fun request(method: String, path: String, body: JSONObject?): Any? {
        // Exactly one slash joins the two: a base ending in api/ and a path /favourites give
        // api/favourites.
        val connection = URL(baseUrl().trimEnd('/') + "/" + path.trimStart('/')).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.connectTimeout = TIMEOUT
            connection.readTimeout = TIMEOUT
            token()?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toString().toByteArray()) }
            }
            val status = connection.responseCode
            val stream = if (status < 400) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader()?.use { it.readText() }.orEmpty()
            // A blank body gives null. A bare literal would come back as a String, Number or
            // Boolean, and malformed text throws JSONException.
            val answer = if (text.isBlank()) null else JSONTokener(text).nextValue()
            if (status >= 400) {
                // optString gives an empty string, not null, when the field is missing, so the
                // HTTP status message is used only when the answer is not an object.
                throw DispatchException(status, (answer as? JSONObject)?.optString("error") ?: "HTTP $status")
            }
            return answer
        } finally {
            connection.disconnect()
        }
    }

    fun getObject(path: String): JSONObject = get(path) as JSONObject
    fun getArray(path: String): JSONArray = get(path) as JSONArray

    private companion object {
        const val TIMEOUT = 10_000
    }
}
