/*
 * Hosts the add-favourite flow on a data-binding layout: onCreate inflates the layout, binds the
 * inherited view model to it with this activity as lifecycle owner, shows the root as content, and
 * calls initialize last.
 */
package com.belronex.passengerapp.presentation.favourites.presentation

import android.os.Bundle
import android.view.WindowManager
import androidx.databinding.DataBindingUtil
import com.apcurium.MK.BLDurham.R
import databinding.AddFavouriteFlowBinding
import flowbase.BaseAddFavouriteFlowActivity
import flowviewmodels.AddFavouriteViewModel

class AddFavouriteFlowActivity : BaseAddFavouriteFlowActivity<AddFavouriteViewModel>() {
    lateinit var binding: AddFavouriteFlowBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keep the window from resizing when the keyboard is shown
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        // Inflated detached, because setContentView below attaches the root.
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.activity_add_favourite_flow,
            /* parent = */ null,
            /* attachToParent = */ false,
        )
        // LiveData used in the layout's binding expressions is only observed once a lifecycle
        // owner is set.
        binding.lifecycleOwner = this
        binding.viewModel = viewModel
        setContentView(binding.root)

        viewModel.initialize()
    }
}
