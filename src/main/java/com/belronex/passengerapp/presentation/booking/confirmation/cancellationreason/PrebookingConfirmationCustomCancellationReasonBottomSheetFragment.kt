/*
 * Bottom sheet built on the base custom-cancellation-reason screen; its one addition is passing
 * the reason from CustomCancellationReasonArgs into CustomCancellationReasonViewModel during
 * onCreate.
 */
package com.belronex.passengerapp.presentation.booking.confirmation.cancellationreason

import android.os.Bundle
import androidx.navigation.fragment.navArgs
import cancellationreason.BaseCustomCancellationReasonBottomSheetFragment
import cancellationreason.CustomCancellationReasonArgs
import cancellationreason.CustomCancellationReasonViewModel

class PrebookingConfirmationCustomCancellationReasonBottomSheetFragment :
    BaseCustomCancellationReasonBottomSheetFragment<CustomCancellationReasonViewModel>(
        CustomCancellationReasonViewModel::class.java
    ) {

    /**
     * navArgs reads the fragment's arguments lazily, on first access inside onCreate, not when the
     * fragment is constructed.
     */
    private val args by navArgs<CustomCancellationReasonArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel().reason = args.reason
    }
}
