package databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import com.apcurium.MK.BLDurham.R
import onboarding.OnboardingViewModel

/** Binding of layout/activity_onboarding: greets the account that [viewModel] loads. */
class OnboardingBinding(component: DataBindingComponent?, root: View) : ViewDataBinding(component as Any?, root, 1) {

    val onboardingTitle: TextView = root.findViewById(R.id.onboarding_title)

    private var dirty = true

    init {
        setRootTag(root)
    }

    var viewModel: OnboardingViewModel? = null
        set(value) {
            field = value
            invalidateAll()
        }

    override fun executeBindings() {
        dirty = false
        val account = viewModel?.account
        updateLiveDataRegistration(0, account)
        onboardingTitle.text = account?.value?.let { root.context.getString(R.string.onboarding_title, it.username) }
    }

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean {
        dirty = true
        return true
    }

    override fun setVariable(variableId: Int, value: Any?) = false

    override fun invalidateAll() {
        dirty = true
        requestRebind()
    }

    override fun hasPendingBindings() = dirty
}
