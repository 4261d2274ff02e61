/*
 * Stand-in for the taxi dispatch server: a small in-memory HTTP+JSON server (the JDK's HttpServer) on
 * a free local port. It stores what it is sent and answers from what it holds. A sign-in with an
 * unknown username opens a new account (with no e-mail yet); a known username needs its password.
 */
package dispatch.stub

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID

class DispatchServer {

    class Account(val id: String, val username: String, val password: String, var email: String? = null)

    /** An answer: an HTTP status and a JSON body. */
    class Reply(val status: Int, val body: Any? = null)

    private class Request(val method: String, val path: List<String>, val body: JSONObject, val account: Account?)

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
    val accounts = mutableMapOf<String, Account>()
    private val sessions = mutableMapOf<String, Account>()

    val url: String get() = "http://localhost:${server.address.port}/"

    fun start(): DispatchServer = apply {
        server.createContext("/") { exchange -> exchange.use { answer(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    @Synchronized
    private fun answer(exchange: HttpExchange) {
        val text = exchange.requestBody.bufferedReader().readText()
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val request = Request(
            exchange.requestMethod,
            exchange.requestURI.path.split('/').filter { it.isNotEmpty() },
            if (text.isBlank()) JSONObject() else JSONObject(text),
            sessions[token],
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
        return when (request.method + " " + request.path.joinToString("/")) {
            "GET account" -> Reply(200, account.toJson())
            "PUT account" -> {
                request.body.optString("email").takeIf { it.isNotBlank() }?.let { account.email = it }
                Reply(200, account.toJson())
            }
            else -> error(404, "No such resource")
        }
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

    private fun Account.toJson() = JSONObject().put("id", id).put("username", username).also { json ->
        email?.let { json.put("email", it) }
    }

    private fun error(status: Int, message: String) = Reply(status, JSONObject().put("error", message))
}
