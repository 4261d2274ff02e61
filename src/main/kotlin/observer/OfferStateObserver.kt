package observer

import android.util.Log
import androidx.lifecycle.Observer

/** Logs the offer's loading state. */
class OfferStateObserver : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        Log.d("Offer", if (value) "loading" else "loaded")
    }
}
