/*
 * Edits the offer's flight number on a sheet. The view model starts from the draft's number. save
 * normalises the input, marks it invalid when it doesn't fit the pattern, and writes it to the
 * draft only when valid. The fragment pops back only when save returns true.
 */
package offerflighttracker

import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.ViewModel
import androidx.navigation.fragment.findNavController
import bookingsheet.ComposeSheetFragment
import com.apcurium.MK.BLDurham.R
import components.TextInput
import offers.OfferDraft

/** An airline code and a number, e.g. AC 123. */
class OfferFlightTrackerViewModel(private val draft: OfferDraft) : ViewModel() {

    var flightNumber by mutableStateOf(draft.flightNumber)
    var invalid by mutableStateOf(false)
        private set

    fun save(): Boolean {
        // Upper-casing and dropping spaces turns "ac 123" into "AC123".
        val number = flightNumber.uppercase().replace(" ", "")
        // An empty number counts as valid, so saving a blank field clears the draft's number.
        // Otherwise two letters or digits must be followed by one to four digits: "AC123" passes
        // and "AC12345" fails.
        invalid = number.isNotEmpty() && !number.matches(Regex("[A-Z0-9]{2}[0-9]{1,4}"))
        if (!invalid) draft.flightNumber = number
        return !invalid
    }
}

open class BaseFlightTrackerFragment<T : OfferFlightTrackerViewModel>(viewModelClass: Class<T>) : ComposeSheetFragment<T>(viewModelClass) {

    @Composable
    override fun Content() {
        TextInput(stringResource(R.string.offer_flight)) { viewModel.flightNumber = it }.Content(viewModel.flightNumber)
        if (viewModel.invalid) Text(stringResource(R.string.offer_flight_invalid), color = MaterialTheme.colorScheme.error)
        // An invalid entry keeps the sheet open and shows the error above the button.
        Button(onClick = { if (viewModel.save()) findNavController().popBackStack() }) { Text(stringResource(R.string.generic_save)) }
    }
}
