/*
 * Serves as the app's container: every repository and helper is a lazy property, built on first
 * use and then shared for the life of the process. The dispatch client reads two values anew on
 * every request: the server address, taken from a saved override or else the dispatch_url
 * resource, and the session token.
 */
package com.belronex.passengerapp

import android.app.Application
import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.AddressRepository
import com.belronex.core.data.AvailabilityRepository
import com.belronex.core.data.CardRepository
import com.belronex.core.data.DispatchClient
import com.belronex.core.data.DriverRepository
import com.belronex.core.data.FavouriteRepository
import com.belronex.core.data.LocationRepository
import com.belronex.core.data.OfferRepository
import com.belronex.core.data.SessionRepository
import com.belronex.core.data.UserRepository
import common.ViewModelFactoryProvider
import offers.OfferDraft
import startup.Router

class PassengerApplication : Application() {

    val settings by lazy { getSharedPreferences(SETTINGS, MODE_PRIVATE) }

    /**
     * dispatch and sessions refer to each other. The token lambda reads sessions only during a
     * request, by which time dispatch exists, and sessions declares its type so the compiler need
     * not infer it through that loop.
     */
    val dispatch by lazy {
        DispatchClient(
            baseUrl = { settings.getString(KEY_SERVER_URL, null) ?: getString(R.string.dispatch_url) },
            token = { sessions.token },
        )
    }

    val sessions: SessionRepository by lazy { SessionRepository(settings, dispatch) }
    val users by lazy { UserRepository(dispatch) }
    val addresses by lazy { AddressRepository(dispatch) }
    val favourites by lazy { FavouriteRepository(dispatch) }
    val cards by lazy { CardRepository(dispatch, users) }
    val offers by lazy { OfferRepository(dispatch) }
    val offerDraft by lazy { OfferDraft() }
    val drivers by lazy { DriverRepository(dispatch) }
    val availability by lazy { AvailabilityRepository(dispatch) }
    val location by lazy { LocationRepository(this) }
    val router by lazy { Router(this, sessions, users) }

    val factory by lazy { ViewModelFactoryProvider<ViewModel>(this) }

    companion object {
        const val SETTINGS = "settings"
        const val KEY_SERVER_URL = "server_url"
    }
}

/**
 * Goes through applicationContext, so any Context of this app reaches the one shared factory.
 */
val Context.viewModelFactory: ViewModelProvider.Factory get() = (applicationContext as PassengerApplication).factory
