package se.belleto.calritix.settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import bankserver.BankServer
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.settings.Screens.await
import se.belleto.calritix.settings.Screens.next
import se.belleto.calritix.settings.Screens.start
import se.belleto.calritix.settings.Screens.tap
import se.belleto.calritix.settings.Screens.texts
import se.belleto.calritix.settings.sections.wrapper.SettingsActivity
import se.sparbankerna.calritix.R

/** The settings menu from the profile hub, the language and the terms. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SettingsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        sessionStore.clear()
        server.stop()
    }

    private fun openSettings(): SettingsActivity {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(hub, "Inställningar")
        return next(hub, SettingsActivity::class.java)
    }

    @Test
    fun aLanguageChosenInTheSettingsIsKeptOnceConfirmed() {
        val settings = openSettings()
        assertTrue(texts(settings).containsAll(listOf("Inställningar", "Språk", "Villkor")))

        tap(settings, "Språk")
        tap(settings, settings.getString(R.string.generic_english))
        // Nothing changes before the user confirms.
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
        tap(settings, "Ändra")

        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
    }

    @Test
    fun theLanguageAlreadyShownAsksForNoChange() {
        val settings = openSettings()
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("sv-SE"))
        tap(settings, "Språk")

        tap(settings, "Svenska")

        assertFalse("Byta språk?" in texts(settings))
    }

    @Test
    fun theTermsOpenTheirDocumentAtTheBank() {
        val settings = openSettings()
        tap(settings, "Villkor")
        await(settings) { "Användarvillkor för appen" in it }

        tap(settings, "Användarvillkor för appen")

        assertEquals(server.url + "terms/user-terms", shadowOf(settings).nextStartedActivity.dataString)
    }

    @Test
    fun theCorporateSettingsListTheirMenuAndOpenItsScreens() {
        server.startSession("p-anna-corp", CustomerType.CORPORATE)
        val settings = start(SettingsCorporateActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(), SettingsCorporateActivity::class.java))
        assertTrue(texts(settings).containsAll(listOf("Språk", "Villkor", "Version 1.0")))

        tap(settings, "Villkor")

        await(settings) { "Programvara från tredje part" in it }
    }
}
