/*
 * Fires on every camera move frame and redraws from the last DriversAround held by the view model,
 * doing nothing until one has arrived.
 */
package camera

import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.google.android.gms.maps.GoogleMap

/** Rebuilds the drivers' markers as the camera moves: their tags change with the zoom scale. */
class DriversCameraMoveListener(private val host: BookingActivity) : GoogleMap.OnCameraMoveListener {
    override fun onCameraMove() {
        host.viewModel.driverAroundMap.value?.let(host::updateDriverMarkers)
    }
}
