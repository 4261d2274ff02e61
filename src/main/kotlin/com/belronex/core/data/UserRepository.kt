package com.belronex.core.data

import com.belronex.core.domain.model.user.Account
import org.json.JSONObject

/** The signed-in user's account on the dispatch server. */
class UserRepository(private val dispatch: DispatchClient) {

    fun account(): Account = dispatch.getObject("account").toAccount()

    fun updateEmail(email: String): Account =
        (dispatch.put("account", JSONObject().put("email", email)) as JSONObject).toAccount()

    private fun JSONObject.toAccount() = Account(
        id = getString("id"),
        username = getString("username"),
        email = optString("email").ifBlank { null },
    )
}
