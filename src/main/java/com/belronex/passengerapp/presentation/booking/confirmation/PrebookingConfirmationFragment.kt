/*
 * Shows the prebooking confirmation as Compose content, passing it the model and an actions object
 * built from this fragment. It also tells the model when the view is ready and each time the
 * fragment resumes.
 */
package com.belronex.passengerapp.presentation.booking.confirmation

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import prebooking.PrebookingBaseFragment
import prebooking.PrebookingConfirmationContent
import prebooking.PrebookingConfirmationViewModel

class PrebookingConfirmationFragment :
    PrebookingBaseFragment<PrebookingConfirmationViewModel>(
        PrebookingConfirmationViewModel::class.java,
    ) {

    /**
     * Builds its own ComposeView and never calls super.onCreateView, so no base layout is inflated
     * here.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ComposeView(requireContext()).apply {
        setContent {
            PrebookingConfirmationContent(
                model,
                remember(this@PrebookingConfirmationFragment) { PrebookingConfirmationActions(this@PrebookingConfirmationFragment) },
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs after super on every resume, including returns from other screens, so onResumed can
        // be called many times per view.
        model.onResumed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Called once per view creation, after super has finished its setup.
        model.onViewReady()
    }
}
