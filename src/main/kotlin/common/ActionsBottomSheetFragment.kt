/*
 * Base for the app's bottom sheet dialogs: a lazily created view model from the application's
 * factory, and a Compose view that shows the subclass's Content. ArgumentsSheetFragment adds a
 * hook that hands the arguments to the view model before the view is set up.
 */
package common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.viewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import theme.AppTheme

/** The one sheet and dialog base. */
open class ActionsBottomSheetFragment<T : ViewModel>(private val viewModelClass: Class<T>) : BottomSheetDialogFragment() {

    val viewModel: T by lazy {
        // Created on first access, which must come after attach because requireContext throws
        // before it. The store defaults to this fragment's own, so the view model lives as long as
        // the fragment unless a subclass gives another store.
        ViewModelProvider(provideViewModelStore(), requireContext().viewModelFactory)[viewModelClass]
    }

    open fun provideViewModelStore(): ViewModelStore = viewModelStore

    fun themeResId(): Int = R.style.ThemeOverlay_MaterialComponents_BottomSheetDialog

    /** Composed once attached, after the subclasses' onViewCreated has set what [Content] shows. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            // The label is needed: inside apply, Content() would resolve to the ComposeView's own
            // Content.
            setContent { AppTheme { Column(Modifier.padding(16.dp)) { this@ActionsBottomSheetFragment.Content() } } }
        }

    /** None for a subclass that gives its own view. */
    @Composable
    open fun Content() = Unit
}

/** A sheet whose view model takes the fragment's arguments first, in [setupViewModel]. */
abstract class ArgumentsSheetFragment<T : ViewModel>(viewModelClass: Class<T>) : ActionsBottomSheetFragment<T>(viewModelClass) {

    abstract fun setupViewModel()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before the superclass's onViewCreated, so the view model has its arguments before
        // any later setup reads them.
        setupViewModel()
        super.onViewCreated(view, savedInstanceState)
    }
}
