/*
 * Onboarding email step: onCreateView returns a ComposeView rendering EmailContent, and
 * onViewCreated then fills EmailViewModel with a top bar, the email input and the starting step.
 * The view model is refreshed on each resume.
 */
package com.belronex.passengerapp.presentation.onboarding.presentation.email

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.apcurium.MK.BLDurham.R
import components.TextInput
import components.TopBar
import emailinput.BackAction
import emailinput.BaseFragment
import emailinput.EmailChanged
import emailinput.EmailViewModel
import icon.NavigationIcon
import theme.Screen
import util.resolveString

class OnboardingEmailFragment : BaseFragment<EmailViewModel>(EmailViewModel::class.java) {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        return ComposeView(requireContext()).apply {
            setContent {
                Screen { EmailContent(this@OnboardingEmailFragment) }
            }
        }
    }

    override fun hasBackNavigation(): Boolean = true

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.run {
            // postValue delivers the top bar on a later main-thread pass, whereas input below is
            // set at once through value.
            navigation.postValue(
                TopBar(
                    navigationIcon = NavigationIcon(
                        R.drawable.ic_arrow_left,
                        onClick = BackAction(this)
                    ),
                )
            )
            input.value = TextInput(
                hint = resolveString(R.string.addEmail_screen_hint_email),
                onChange = EmailChanged(this),
            )
            // Setup runs in the order top bar, input, load, then showStep(0); all of it happens
            // after onCreateView, so the ComposeView already exists when the state arrives.
            load()
            showStep(0)
        }
    }
}
