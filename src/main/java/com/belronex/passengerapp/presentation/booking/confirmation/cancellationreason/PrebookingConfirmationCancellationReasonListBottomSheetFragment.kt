/*
 * Bottom sheet that reuses the base cancellation-reason list screen and adds one step: when the
 * fragment is created, it hands the reason from its navigation arguments to
 * CancellationReasonListViewModel.
 */
package com.belronex.passengerapp.presentation.booking.confirmation.cancellationreason

import android.os.Bundle
import androidx.navigation.fragment.navArgs
import cancellationreason.BaseCancellationReasonListBottomSheetFragment
import cancellationreason.CancellationReasonArgs
import cancellationreason.CancellationReasonListViewModel

class PrebookingConfirmationCancellationReasonListBottomSheetFragment :
    BaseCancellationReasonListBottomSheetFragment<CancellationReasonListViewModel>(
        CancellationReasonListViewModel::class.java
    ) {

    private val args by navArgs<CancellationReasonArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs on every onCreate, so a recreated fragment writes the same saved argument
        // value again.
        viewModel().reason = args.reason
    }
}
