/*
 * Small helpers for view models. getString looks a string up through the application.
 * observeLocationPermissions loads the location once, on a resume where permission has newly
 * appeared. dispatchCall runs a blocking server call off the main thread and turns a
 * DispatchException into an error callback.
 */
package extensions

import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.belronex.core.data.DispatchException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import location.LocationViewModel

fun AndroidViewModel.getString(@StringRes id: Int): String = getApplication<android.app.Application>().getString(id)

/**
 * Coming back to the screen with the location permission newly granted (e.g. from the app's
 * settings) loads the current location.
 */
fun observeLocationPermissions(viewModel: LocationViewModel, context: Context?, owner: LifecycleOwner) {
    // Permission held at setup counts as granted, so only a change seen on a later ON_RESUME
    // loads; with a null context it starts false.
    var granted = context != null && viewModel.hasPermission
    owner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_RESUME && !granted && viewModel.hasPermission) {
            // Set before launching, so later resumes don't load again.
            granted = true
            viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.loadCurrentLocation() }
        }
    })
}

/** Runs a call to the dispatch server on Dispatchers.IO; a refusal's text goes to [onError]. */
fun ViewModel.dispatchCall(onError: (String?) -> Unit, call: suspend () -> Unit) {
    viewModelScope.launch(Dispatchers.IO) {
        try {
            call()
        } catch (e: DispatchException) {
            // Only DispatchException is caught, and onError runs on the IO dispatcher's thread,
            // which is why callers such as EmailViewModel pass message::postValue.
            onError(e.message)
        }
    }
}
