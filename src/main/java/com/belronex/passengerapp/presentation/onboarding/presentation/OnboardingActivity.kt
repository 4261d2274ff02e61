/*
 * Inflates the onboarding data-binding layout, binds it to this activity's view model, shows it,
 * then starts loading.
 */
package com.belronex.passengerapp.presentation.onboarding.presentation

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.apcurium.MK.BLDurham.R
import databinding.OnboardingBinding
import onboarding.BaseActivity
import onboarding.OnboardingViewModel

class OnboardingActivity : BaseActivity<OnboardingViewModel>() {

    lateinit var binding: OnboardingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A null parent with attachToRoot false returns the unattached root, which setContentView
        // then installs.
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.activity_onboarding,
            null,
            false
        )
        binding.run {
            // Without a lifecycle owner, LiveData in the binding expressions would not update the
            // views.
            lifecycleOwner = this@OnboardingActivity
            viewModel = this@OnboardingActivity.viewModel
            setContentView(root)
        }
        viewModel.load()
    }
}
