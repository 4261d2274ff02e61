/*
 * Reads and updates the signed-in account on the dispatch server and lists the languages it
 * offers. Both updates put to the same account path and parse the account that comes back.
 */
package com.belronex.core.data

import com.belronex.core.domain.model.user.Account
import com.belronex.core.domain.model.user.Language
import org.json.JSONObject

class UserRepository(private val dispatch: DispatchClient) {

    fun account(): Account = dispatch.getObject("account").toAccount()

    fun updateEmail(email: String): Account =
        (dispatch.put("account", JSONObject().put("email", email)) as JSONObject).toAccount()

    fun updateLanguage(code: String): Account =
        (dispatch.put("account", JSONObject().put("language", code)) as JSONObject).toAccount()

    fun languages(): List<Language> = dispatch.getArray("languages").map {
        Language(it.getString("code"), it.getString("name"))
    }

    /**
     * Missing or blank email and language become null.
     */
    private fun JSONObject.toAccount() = Account(
        id = getString("id"),
        username = getString("username"),
        email = optString("email").ifBlank { null },
        language = optString("language").ifBlank { null },
    )
}
