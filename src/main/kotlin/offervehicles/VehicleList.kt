/*
 * Lets the user pick a vehicle from the current offer. The view model reads vehicles straight from
 * the draft, and select writes the pick back into it, so the offer screen sees it. The fragment
 * checks the row whose id came in as an argument and closes itself after a pick.
 */
package offervehicles

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.navigation.NavArgs
import androidx.navigation.fragment.findNavController
import bookingsheet.ComposeSheetFragment
import com.belronex.core.domain.model.offer.Vehicle
import offers.OfferDraft

/**
 * Built from a bundle whose "vehicleArgs" string may be absent, giving null.
 */
data class VehicleListArgs(val vehicleArgs: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = VehicleListArgs(bundle.getString("vehicleArgs"))
    }
}

class OfferVehicleListViewModel(private val draft: OfferDraft) : ViewModel() {

    var selectedId: String? = null
        private set
    /**
     * Empty while no offer is loaded.
     */
    val vehicles get() = draft.offer?.vehicles.orEmpty()

    fun setVehicleArgs(vehicleId: String?) {
        selectedId = vehicleId
    }

    fun select(vehicle: Vehicle) {
        draft.vehicle = vehicle
    }
}

abstract class BaseVehicleListFragment<T : OfferVehicleListViewModel>(viewModelClass: Class<T>) : ComposeSheetFragment<T>(viewModelClass) {

    abstract fun setupViewModel()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Runs before the base builds the view, so a subclass can set selectedId before Content
        // first draws.
        setupViewModel()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    @Composable
    override fun Content() {
        viewModel.vehicles.forEach { vehicle ->
            TextButton(onClick = { choose(vehicle) }) {
                // The check mark follows selectedId from the arguments, not draft.vehicle, so it
                // marks the id passed in and doesn't move to a new pick before the sheet closes.
                Text((if (vehicle.id == viewModel.selectedId) "✓ " else "") + "${vehicle.name} ${"%.2f".format(vehicle.price)}")
            }
        }
    }

    fun choose(vehicle: Vehicle) {
        viewModel.select(vehicle)
        findNavController().popBackStack()
    }
}
