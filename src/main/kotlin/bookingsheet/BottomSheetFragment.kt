package bookingsheet

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.belronex.passengerapp.presentation.booking.BookingActivity
import bottomsheet.BottomSheetMode
import common.BaseFragment
import mapmarker.AddressMarker

/** A fragment shown in the booking screen's bottom sheet; it tells the sheet how to show it. */
abstract class BottomSheetFragment<T : ViewModel>(viewModelClass: Class<T>) : BaseFragment<T>(viewModelClass) {

    abstract val isBottomSheetStateInteractive: Boolean

    abstract fun fetchBottomSheetMode(): BottomSheetMode

    /** The window's soft input mode while shown; null keeps ADJUST_NOTHING. */
    open fun fetchSoftInputMode(): Int? = null

    /** The sheet slides: [offset] is 0 collapsed and 1 expanded. */
    abstract fun changePanelPadding(offset: Float)
}

/** A fragment that asks for permissions with request code 2222 and gets the answer. */
interface PermissionFragment

/** 2: the pickup marker. */
class MarkerDataObserver(private val host: BookingActivity, private val index: Int) : Observer<AddressMarker?> {
    override fun onChanged(value: AddressMarker?) {
        when (index) {
            2 -> host.setPickupAddress(value)
        }
    }
}

/** 3: the dropoff marker. */
class MarkerStateObserver(private val host: BookingActivity, private val index: Int) : Observer<AddressMarker?> {
    override fun onChanged(value: AddressMarker?) {
        when (index) {
            3 -> host.setDropoffAddress(value)
        }
    }
}
