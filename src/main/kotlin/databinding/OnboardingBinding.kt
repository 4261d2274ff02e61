/*
 * Binding for onboarding that observes the account and shows a title built from its username.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.apcurium.MK.BLDurham.R
import onboarding.OnboardingViewModel

class OnboardingBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 1) {

    val onboardingTitle: TextView = root.findViewById(R.id.onboarding_title)

    var viewModel: OnboardingViewModel? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        val account = viewModel?.account
        updateLiveDataRegistration(0, account)
        // With no account yet, the title is null, which the TextView shows as empty.
        onboardingTitle.text = account?.value?.let { root.context.getString(R.string.onboarding_title, it.username) }
    }
}
