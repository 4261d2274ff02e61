/*
 * Shows UserCommunicationLanguageScreen in a ComposeView: each onCreateView starts a
 * UserCommunicationLanguageLoader for the view model on the IO dispatcher, and every resume asks
 * the view model to refresh.
 */
package com.belronex.passengerapp.presentation.profile.presentation.usercommunicationlanguage

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import language.BaseFragment
import language.UserCommunicationLanguageLoader
import language.UserCommunicationLanguageScreen
import language.UserCommunicationLanguageViewModel

class UserCommunicationLanguageFragment: BaseFragment<UserCommunicationLanguageViewModel>(
    UserCommunicationLanguageViewModel::class.java
) {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        with(viewModel) {
            // Runs in viewModelScope, so the work is cancelled only when the view model is
            // cleared, not when the view is destroyed; a recreated view starts another load.
            viewModelScope.launch(Dispatchers.IO) {
                UserCommunicationLanguageLoader(this@with)
            }
        }

        return ComposeView(requireContext()).apply {
            setContent {
                UserCommunicationLanguageScreen(viewModel)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.refresh()
    }
}
