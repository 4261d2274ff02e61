/*
 * Hosts the manage-favourites flow. onCreate inflates its data-binding layout with no parent,
 * binds the inherited view model with this activity as lifecycle owner, shows the root as content,
 * and calls initialize last, after the binding exists.
 */
package com.belronex.passengerapp.presentation.favourites.presentation

import android.os.Bundle
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.apcurium.MK.BLDurham.R
import databinding.ManageFavouritesFlowBinding
import flowbase.BaseManageFavouritesFlowActivity
import flowviewmodels.ManageFavouritesViewModel

class ManageFavouritesFlowActivity : BaseManageFavouritesFlowActivity<ManageFavouritesViewModel>() {
    lateinit var binding: ManageFavouritesFlowBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the window from resizing when the keyboard is shown
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.activity_manage_favourites_flow,
            /* parent = */ null,
            /* attachToParent = */ false,
        )
        // Needed so that LiveData in the layout's binding expressions is observed and the views
        // are redrawn when it changes.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        setContentView(binding.root)

        viewModel.initialize()
    }
}
