/*
 * Logs each offer loading change under the "Offer" tag: true as loading, false as loaded.
 */
package observer

import android.util.Log
import androidx.lifecycle.Observer

class OfferStateObserver : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        Log.d("Offer", if (value) "loading" else "loaded")
    }
}
