/*
 * Reacts to ride updates for the ride-tracking fragment; the reaction depends on the index the
 * observer was built with.
 */
package observers

import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import com.apcurium.MK.BLDurham.R
import ridetracking.BaseRideTrackingFragment
import ridetracking.Ride
import ridetracking.RideTrackingViewModel

/** 8: confirmed, on to assigning a driver; 13: the driver's car, and the rating once completed. */
class StateObserver(private val host: BaseRideTrackingFragment<RideTrackingViewModel>, private val index: Int) : Observer<Ride> {
    override fun onChanged(value: Ride) {
        // Any index other than 8 or 13 makes the observer do nothing.
        when (index) {
            8 -> if (value.status != "WAITING_CONFIRMATION") {
                // Polling stops before the navigation is issued, on the first status that has left
                // WAITING_CONFIRMATION.
                host.viewModel.stopPolling()
                host.findNavController().navigate(R.id.nav_graph_ride_tracking_assigning_driver)
            }
            13 -> {
                // The car is forwarded on every update, including the completing one, before the
                // rating screen opens.
                host.navigator.carCoordinates.value = value.car
                if (value.status == "COMPLETED") host.findNavController().navigate(R.id.ride_rating)
            }
        }
    }
}
