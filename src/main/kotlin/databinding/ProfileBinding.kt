/*
 * Profile binding that observes account in slot 0 and message in slot 1, so a change to either
 * redraws.
 */
package databinding

import android.view.View
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import com.apcurium.MK.BLDurham.R
import profile.ProfileViewModel

/** Binding of layout/activity_profile. */
class ProfileBinding(component: DataBindingComponent?, root: View) : BaseBinding(component, root, 2) {

    val profileUsername: TextView = root.findViewById(R.id.profile_username)
    val profileEmail: TextView = root.findViewById(R.id.profile_email)

    var vm: ProfileViewModel? = null
        set(value) {
            field = variable(value)
        }

    override fun bind() {
        updateLiveDataRegistration(0, vm?.account)
        updateLiveDataRegistration(1, vm?.message)
        val account = vm?.account?.value
        // The message shows in the username's place when there is no account or it has no
        // username. The email is then empty.
        profileUsername.text = account?.username ?: vm?.message?.value
        profileEmail.text = account?.email
    }
}
