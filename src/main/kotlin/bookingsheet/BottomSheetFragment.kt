/*
 * Defines what each fragment in the booking sheet tells the activity: its sheet mode, whether the
 * sheet's state is interactive, its soft input mode, and how it reacts to the sheet's slide
 * offset. ComposeSheetFragment fixes those answers as EXPANDED and not interactive, so its
 * subclasses only supply Content. MarkerDataObserver passes pickup and dropoff markers to the
 * activity by index.
 */
package bookingsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.belronex.passengerapp.presentation.booking.BookingActivity
import bottomsheet.BottomSheetMode
import common.BaseFragment
import mapmarker.AddressMarker
import theme.AppTheme

/** A fragment in the booking screen's bottom sheet. */
abstract class BottomSheetFragment<T : ViewModel>(viewModelClass: Class<T>) : BaseFragment<T>(viewModelClass) {

    abstract val isBottomSheetStateInteractive: Boolean

    abstract fun fetchBottomSheetMode(): BottomSheetMode

    /** The window's soft input mode while shown; null keeps ADJUST_NOTHING. */
    open fun fetchSoftInputMode(): Int? = null

    /** The sheet slides: [offset] is 0 collapsed and 1 expanded. */
    abstract fun changePanelPadding(offset: Float)
}

abstract class ComposeSheetFragment<T : ViewModel>(viewModelClass: Class<T>) : BottomSheetFragment<T>(viewModelClass) {

    override val isBottomSheetStateInteractive = false

    override fun fetchBottomSheetMode() = BottomSheetMode.EXPANDED

    /** The sheet keeps its padding while it slides. */
    override fun changePanelPadding(offset: Float) = Unit

    /**
     * Inside apply the receiver is the ComposeView, which has its own Content(). The label makes
     * the call reach the fragment's Content instead.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(inflater.context).apply {
            setContent { AppTheme { Surface { Column(Modifier.padding(16.dp)) { this@ComposeSheetFragment.Content() } } } }
        }

    /**
     * Called inside a padded Column, so what it emits stacks vertically.
     */
    @Composable
    abstract fun Content()
}

/** A fragment that asks for permissions with request code 2222 and gets the answer. */
interface PermissionFragment

/** 2: the pickup marker; 3: the dropoff marker. */
class MarkerDataObserver(private val host: BookingActivity, private val index: Int) : Observer<AddressMarker?> {
    override fun onChanged(value: AddressMarker?) {
        // Indices other than 2 and 3 do nothing; a null marker is passed on as null.
        when (index) {
            2 -> host.setPickupAddress(value)
            3 -> host.setDropoffAddress(value)
        }
    }
}

/**
 * Another name for the same class, not a separate type.
 */
typealias MarkerStateObserver = MarkerDataObserver
