/*
 * Base for fragments that get their view model on first read from the app-wide factory, in a store
 * the subclass may choose.
 */
package common

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.belronex.passengerapp.viewModelFactory

open class BaseFragment<T : ViewModel>(private val viewModelClass: Class<T>) : Fragment() {

    val viewModel: T by lazy {
        // The model is built on first read, which needs the fragment attached, since
        // requireContext throws otherwise.
        ViewModelProvider(provideViewModelStore(), requireContext().viewModelFactory)[viewModelClass]
    }

    /**
     * Defaults to this fragment's own store. A subclass can return a store shared with other
     * screens, such as the activity's, so that they share one instance.
     */
    open fun provideViewModelStore(): ViewModelStore = viewModelStore
}
