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
import com.belronex.passengerapp.viewModelFactory
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import theme.AppTheme

/** The one actions sheet: a bottom sheet showing [Content]; its view model lives in [provideViewModelStore]. */
abstract class ActionsBottomSheetFragment<T : ViewModel>(private val viewModelClass: Class<T>) : BottomSheetDialogFragment() {

    val viewModel: T by lazy {
        ViewModelProvider(provideViewModelStore(), requireContext().viewModelFactory)[viewModelClass]
    }

    open fun provideViewModelStore(): ViewModelStore = viewModelStore

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (view as ComposeView).setContent {
            AppTheme { Column(Modifier.padding(16.dp)) { Content() } }
        }
    }

    @Composable
    abstract fun Content()
}
