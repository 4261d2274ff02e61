/*
 * isDarkTheme keeps only the night bits of uiMode and compares them with UI_MODE_NIGHT_YES;
 * resolveString reads a string resource through the fragment.
 */
package util

import android.content.Context
import android.content.res.Configuration
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment

fun Context.isDarkTheme(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

fun Fragment.resolveString(@StringRes id: Int): String = getString(id)
