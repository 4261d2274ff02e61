package com.belronex.passengerapp

import android.widget.TextView
import com.apcurium.MK.BLDurham.R
import com.belronex.passengerapp.presentation.booking.BookingActivity
import com.belronex.passengerapp.presentation.menu.about.presentation.AboutActivity
import com.belronex.passengerapp.presentation.menu.about.presentation.BackNavigation
import com.belronex.passengerapp.presentation.profile.presentation.ProfileActivity
import com.belronex.passengerapp.presentation.profile.presentation.usercommunicationlanguage.UserCommunicationLanguageFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class ProfileTest : DispatchTest("rider", "rider@example.com") {

    @Test
    fun aboutOpensFromTheMenuWithTheVersionAndGoesBack() {
        val menu = Robolectric.buildActivity(BookingActivity::class.java).setup().get().menuViewModel
        // The menu items arrive asynchronously, and orEmpty covers the null seen before the first
        // value.
        waitUntil("the menu") { menu.items.value.orEmpty().isNotEmpty() }
        // single fails if the menu holds no About item or more than one.
        menu.select(menu.items.value!!.single { it.title == R.string.menu_screen_button_about })
        val about = Robolectric.buildActivity(AboutActivity::class.java, nextStarted()).setup().get()
        assertEquals("1.0", about.viewModel.version)

        BackNavigation(about).invoke()
        assertTrue(about.isFinishing)
    }

    @Test
    fun profileShowsTheAccountAndSavesTheLanguageThatTheServerOffers() {
        val profile = Robolectric.buildActivity(ProfileActivity::class.java).setup().get()
        waitUntil("the account") { profile.findViewById<TextView>(R.id.profile_username).text.toString() == "rider" }
        assertEquals("rider@example.com", profile.findViewById<TextView>(R.id.profile_email).text.toString())

        val languages = (profile.supportFragmentManager.findFragmentById(R.id.profile_language) as UserCommunicationLanguageFragment).viewModel
        // The server offers en and fr, and new accounts start with en.
        waitUntil("the languages") { languages.languages.size == 2 && languages.chosen == "en" }
        languages.choose(languages.languages.single { it.code == "fr" })
        waitUntil("the new language") { languages.chosen == "fr" }
        assertEquals("fr", app.users.account().language)

        // The view model still lists en, but the server now answers a change to en with a 400
        // error.
        server.languages.remove("en")
        languages.choose(languages.languages.single { it.code == "en" })
        waitUntil("the refusal") { languages.message != null }
        // A refused choice is not kept: the selection stays on fr, matching what the server holds.
        assertEquals("fr", languages.chosen)
        assertEquals("fr", app.users.account().language)
    }
}
