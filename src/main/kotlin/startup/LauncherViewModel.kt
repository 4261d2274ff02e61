/*
 * Starts Router.route on an IO coroutine in the view model's scope, so clearing the view model
 * cancels any routing still running.
 */
package startup

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class LauncherViewModel(private val router: Router) : ViewModel() {

    fun route() {
        viewModelScope.launch(Dispatchers.IO) { router.route() }
    }
}
