/*
 * Edits a prebooking from its confirmation screen. Content gets top padding, reload requests go to
 * an activity-scoped shared view model, and the fragment's own model is synced once the view
 * exists.
 */
package com.belronex.passengerapp.presentation.booking.confirmation

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.fragment.app.activityViewModels
import theme.Dimens
import `in`.SharedPrebookingViewModel
import prebooking.EditPrebookingBaseFragment
import prebooking.EditPrebookingViewModel
import common.ViewModelFactoryProvider

class EditPrebookingConfirmationFragment : EditPrebookingBaseFragment<EditPrebookingViewModel>(EditPrebookingViewModel::class.java) {

    /**
     * Has to be assigned before viewModel is first read, because the delegate uses this factory
     * only on that first access.
     */
    lateinit var sharedViewModelFactory: ViewModelFactoryProvider<SharedPrebookingViewModel>

    /**
     * activityViewModels scopes the instance to the hosting activity, so every fragment in that
     * activity that asks for it gets the same SharedPrebookingViewModel.
     */
    private val viewModel: SharedPrebookingViewModel by activityViewModels { sharedViewModelFactory }

    @SuppressLint(value = ["ModifierFactoryExtensionFunction"])
    override fun getModifier(): Modifier {
        return Modifier.padding(top = Dimens.editContentTopPadding)
    }

    /**
     * Reload goes to the shared activity-scoped model, not to this fragment's own model.
     */
    override fun reloadData() {
        viewModel.reload()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs after super, so the base view setup is finished before the prebooking is synced.
        model.syncPrebooking()
    }

}
