/*
 * Stand-in for the sign-in service (the identity provider's login page that the app opens for result
 * 444). It asks for a username and a password and answers with them; the dispatch server, or its
 * stand-in in stubs/dispatch, accepts or refuses them.
 */
package signin.stub

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class SignInActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val username = EditText(this).apply { hint = "Username" }
        val password = EditText(this).apply {
            hint = "Password"
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
        val signIn = Button(this).apply {
            text = "Sign in"
            setOnClickListener {
                setResult(
                    RESULT_OK,
                    Intent().putExtra(EXTRA_USERNAME, username.text.toString())
                        .putExtra(EXTRA_PASSWORD, password.text.toString()),
                )
                finish()
            }
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(username)
            addView(password)
            addView(signIn)
        })
    }

    companion object {
        const val EXTRA_USERNAME = "username"
        const val EXTRA_PASSWORD = "password"
    }
}
