/*
 * Keeps the session token in SharedPreferences. signIn posts the credentials and saves the
 * returned token, signOut removes it, and token reads it afresh each time.
 */
package com.belronex.core.data

import android.content.SharedPreferences
import org.json.JSONObject

class SessionRepository(private val settings: SharedPreferences, private val dispatch: DispatchClient) {

    val token: String? get() = settings.getString(KEY_TOKEN, null)

    fun signIn(username: String, password: String) {
        val session = dispatch.post("session", JSONObject().put("username", username).put("password", password)) as JSONObject
        // apply writes in the background, but getString sees the new value at once, so the
        // client's next request uses it.
        settings.edit().putString(KEY_TOKEN, session.getString("token")).apply()
    }

    fun signOut() {
        settings.edit().remove(KEY_TOKEN).apply()
    }

    private companion object {
        const val KEY_TOKEN = "session_token"
    }
}
