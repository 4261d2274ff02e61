package com.belronex.core.data

import android.content.SharedPreferences
import org.json.JSONObject

/** The signed-in session: its token is kept in the app's settings. */
class SessionRepository(private val settings: SharedPreferences, private val dispatch: DispatchClient) {

    val token: String? get() = settings.getString(KEY_TOKEN, null)

    /** Opens a session on the dispatch server with the sign-in service's answer. */
    fun signIn(username: String, password: String) {
        val session = dispatch.post("session", JSONObject().put("username", username).put("password", password)) as JSONObject
        settings.edit().putString(KEY_TOKEN, session.getString("token")).apply()
    }

    fun signOut() {
        settings.edit().remove(KEY_TOKEN).apply()
    }

    private companion object {
        const val KEY_TOKEN = "session_token"
    }
}
