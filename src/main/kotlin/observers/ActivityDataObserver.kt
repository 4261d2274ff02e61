/*
 * Forwards each car update to the booking activity's car marker; a null car passes null for every
 * field.
 */
package observers

import androidx.lifecycle.Observer
import bookingscreen.Car
import com.belronex.passengerapp.presentation.booking.BookingActivity

/** 3: the assigned driver's car. */
class ActivityDataObserver(private val host: BookingActivity, index: Int) : Observer<Car?> {
    override fun onChanged(value: Car?) {
        host.setCarMarker(value?.coordinates, value?.rotation, value?.lastDriverId, value?.isDriverArrived)
    }
}
