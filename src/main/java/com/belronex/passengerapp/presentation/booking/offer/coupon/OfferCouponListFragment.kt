/*
 * Coupon list dialog rendered fully in Compose from OfferCouponViewModel. The fragment forwards
 * view ready, resume and cancel to the view model and makes the dialog window resize for the soft
 * keyboard.
 */
package com.belronex.passengerapp.presentation.booking.offer.coupon

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.ui.platform.ComposeView
import couponlist.OfferCouponListContent
import coupondialog.OfferCouponViewModel
import coupondialog.BaseDialogFragment

class OfferCouponListFragment :
    BaseDialogFragment<OfferCouponViewModel>(OfferCouponViewModel::class.java) {

    override fun getTheme() = themeResId()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.onViewReady()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Resizing instead of panning keeps the keyboard from covering the Compose content; if
        // dialog or window is null, nothing is set.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        return ComposeView(requireContext()).apply {
            setContent {
                OfferCouponListContent(viewModel = viewModel)
            }
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // onCancel fires on back press or outside touch but not on dismiss(), so onCancelled
        // reports only user cancellation.
        viewModel.onCancelled()
    }

    override fun onResume() {
        super.onResume()
        // Called on every resume, including the first one after onViewReady.
        viewModel.onResumed()
    }
}
