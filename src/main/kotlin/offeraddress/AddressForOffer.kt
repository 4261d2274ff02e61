/*
 * Lets the user pick a new pickup for an offer. AddressForOfferArgs carries the offer id. The view
 * model searches addresses, asks the offer repository to change the pickup, and records whether
 * the new one is covered. OfferBaseFragment shows the search and, once a covered pickup is
 * recorded, hands it to the booking view model and pops back to the offer. NoCoverageBaseFragment
 * explains the gap and opens the address screen for the same offer.
 */
package offeraddress

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.core.os.bundleOf
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavArgs
import androidx.navigation.fragment.findNavController
import bookingscreen.BookingViewModel
import bookingsheet.ComposeSheetFragment
import com.apcurium.MK.BLDurham.R
import com.belronex.core.data.AddressRepository
import com.belronex.core.data.OfferRepository
import com.belronex.core.domain.model.address.Address
import com.belronex.passengerapp.presentation.favourites.presentation.AddressSearch
import com.belronex.passengerapp.viewModelFactory
import databinding.FragmentOfferBinding
import extensions.dispatchCall
import theme.AppTheme

data class AddressForOfferArgs(val offerId: String) : NavArgs {
    companion object {
        /**
         * getString gives null for a missing key, so !! throws; the offer id is required.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = AddressForOfferArgs(bundle.getString("offerId")!!)
    }
}

/**
 * The no-coverage screen shares the address screen's args and view model type.
 */
typealias AddressNoCoverageArgs = AddressForOfferArgs
typealias AddressNoCoverageViewModel = AddressForOfferViewModel

/** A new pickup for an offer, searched and quoted again. */
class AddressForOfferViewModel(private val offers: OfferRepository, private val addresses: AddressRepository) : ViewModel() {

    /**
     * Must be set through setOfferId before choose or changeAddress reads it.
     */
    lateinit var offerId: String
        private set
    var results by mutableStateOf(emptyList<Address>())
        private set
    var message by mutableStateOf<String?>(null)
        private set

    /** A pickup that the new quote covers. */
    var covered by mutableStateOf<Address?>(null)
        private set
    var noCoverage by mutableStateOf(false)
        private set

    fun setOfferId(id: String) {
        offerId = id
        // Clearing covered stops a pickup chosen for an earlier offer from being applied to this
        // one.
        covered = null
    }

    /**
     * A refused search keeps the previous results and shows the refusal in message.
     */
    fun search(query: String) = call { results = addresses.search(query) }

    fun choose(address: Address) = call {
        // noCoverage comes from the repository's answer; covered then takes the address only when
        // it was covered, and null otherwise.
        noCoverage = !offers.changePickup(offerId, address).covered
        covered = address.takeUnless { noCoverage }
    }

    /**
     * Every call runs through dispatchCall, so these state writes happen on the IO dispatcher.
     */
    private fun call(block: () -> Unit) = dispatchCall({ message = it }) { block() }
}

abstract class AddressBaseFragment<T : AddressForOfferViewModel>(viewModelClass: Class<T>) : ComposeSheetFragment<T>(viewModelClass) {

    val model get() = viewModel
    lateinit var binding: FragmentOfferBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_offer, container, false)
        binding.composeView.setContent { AppTheme { Surface { androidx.compose.foundation.layout.Column { Content() } } } }
        return binding.root
    }
}

abstract class OfferBaseFragment<T : AddressForOfferViewModel>(viewModelClass: Class<T>) : AddressBaseFragment<T>(viewModelClass) {

    @Composable
    override fun Content() {
        // covered is snapshot state, so this block appears when choose records a covered pickup.
        model.covered?.let { address ->
            LaunchedEffect(address) {
                // Taken from the activity's store, so the new pickup reaches the booking screen
                // that shares this view model.
                ViewModelProvider(requireActivity(), requireContext().viewModelFactory)[BookingViewModel::class.java].setPickup(address)
                // Pops back to the offer destination and keeps it on the stack.
                findNavController().popBackStack(R.id.offer, false)
            }
        }
        AddressSearch(stringResource(R.string.pickup_screen_hint_pickup), model.results, model::search, model::choose)
        if (model.noCoverage) Text(stringResource(R.string.offer_no_coverage), color = MaterialTheme.colorScheme.error)
        model.message?.let { Text(it, color = MaterialTheme.colorScheme.error) }
    }
}

abstract class NoCoverageBaseFragment<T : AddressForOfferViewModel>(viewModelClass: Class<T>) : AddressBaseFragment<T>(viewModelClass) {

    @Composable
    override fun Content() {
        Text(stringResource(R.string.offer_no_coverage))
        Button(onClick = ::changeAddress) { Text(stringResource(R.string.offer_change_address)) }
    }

    /**
     * Passes the same offer id under "offerId", the key AddressForOfferArgs.fromBundle reads.
     */
    fun changeAddress() = findNavController().navigate(R.id.address_for_offer, bundleOf("offerId" to model.offerId))
}
