/*
 * Profile screen: onCreate inflates the profile layout, binds it to the view model with this
 * activity as lifecycle owner, sets it as content and then initializes the view model.
 */
package com.belronex.passengerapp.presentation.profile.presentation

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.apcurium.MK.BLDurham.R
import databinding.ProfileBinding
import profile.BaseActivity
import profile.ProfileViewModel

internal class ProfileActivity : BaseActivity<ProfileViewModel>() {

    /**
     * Assigned only in onCreate, so it must not be read before then.
     */
    private lateinit var binding: ProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.inflate<ProfileBinding>(layoutInflater, R.layout.activity_profile, null, false).apply {
            lifecycleOwner = this@ProfileActivity
            vm = viewModel
            executePendingBindings()
            setContentView(root)
        }
        viewModel.initialize()
    }
}
