/*
 * Drives the settings screens under Robolectric against a BankServer started fresh for each test.
 * The screens are reached as a user would reach them: through the customer profile hub, a direct
 * intent or a deep link. Each test opens a session on the server, taps visible texts through
 * Screens and uses await until the expected texts appear, because the bank's answers arrive only
 * while the main looper runs. Results are checked in what is shown, in the app locale, in the
 * server's state and in local storage. Teardown resets the locale, the session store and the
 * server, so no state carries over into the next test.
 */
package se.belleto.calritix.settings

import androidx.appcompat.app.AppCompatDelegate
import androidx.core.os.LocaleListCompat
import android.content.Intent
import android.net.Uri
import bankserver.BankServer
import bankserver.byId
import bankserver.objects
import bankserver.str
import bankserver.startSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import se.belleto.calritix.core.datastorage.get
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lib.dataconsentstorage.datastorage.QuickBalanceDataConfig
import se.belleto.calritix.lib.deeplinks.DeepLinkParsingUtil
import se.belleto.calritix.feature.customerprofile.CustomerProfileActivity
import se.belleto.calritix.settings.Screens.await
import se.belleto.calritix.settings.Screens.next
import se.belleto.calritix.settings.Screens.start
import se.belleto.calritix.settings.Screens.tap
import se.belleto.calritix.settings.Screens.texts
import se.belleto.calritix.settings.sections.wrapper.SettingsActivity
import se.sparbankerna.calritix.R

/** The settings menu from the profile hub, the language, the terms and the quick balance. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SettingsActivityTest {

    /**
     * Replaced in every setUp and stopped in every tearDown, so each test sees the server's
     * starting data.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Set before any activity starts, so code that reads the shared ApplicationContext gets
        // the test application.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // AppCompatDelegate keeps the application locales for the whole process. Clearing them
        // here stops a language chosen in one test from leaving later tests in English, where
        // their Swedish texts would not be found.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList())
        sessionStore.clear()
        server.stop()
    }

    /**
     * Starts a private session for profile "p-anna" and opens the settings from the hub's
     * "Inställningar" entry. next throws if the hub started nothing or started another activity
     * than SettingsActivity.
     */
    private fun openSettings(): SettingsActivity {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(hub, "Inställningar")
        return next(hub, SettingsActivity::class.java)
    }

    @Test
    fun aLanguageChosenInTheSettingsShowsTheAppInItOnceConfirmed() {
        val settings = openSettings()
        // No locale has been set yet, so the screen shows its Swedish labels.
        assertTrue(texts(settings).containsAll(listOf("Inställningar", "Språk", "Villkor")))

        tap(settings, "Språk")
        // The English option's label comes from the resources, so the test does not depend on its
        // exact wording.
        tap(settings, settings.getString(R.string.generic_english))
        // Nothing changes before the user confirms.
        assertTrue(AppCompatDelegate.getApplicationLocales().isEmpty)
        // The change takes effect only when "Ändra" in the confirmation is tapped.
        tap(settings, "Ändra")

        // toLanguageTags gives exactly "en", so English is the only application locale.
        assertEquals("en", AppCompatDelegate.getApplicationLocales().toLanguageTags())
        // The page, shown again, is in English; Swedish chosen again brings the Swedish back.
        await(settings) { it.containsAll(listOf("Back", "English")) }
        val app = RuntimeEnvironment.getApplication()
        // These labels are looked up rather than written out, because they are now shown in
        // English.
        tap(settings, app.getString(R.string.generic_swedish))
        tap(settings, app.getString(R.string.generic_change))
        await(settings) { it.containsAll(listOf("Tillbaka", "Engelska")) }
    }

    @Test
    fun theLanguageAlreadyShownAsksForNoChange() {
        val settings = openSettings()
        // The locale is set after the settings are open but before the language page is shown, so
        // that page takes Swedish as the current choice.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("sv-SE"))
        tap(settings, "Språk")

        tap(settings, "Svenska")

        // texts also reads any dialogs that are showing, so this proves that no confirmation
        // dialog opened.
        assertFalse("Byta språk?" in texts(settings))
    }

    @Test
    fun theTermsOpenTheirDocumentAtTheBank() {
        val settings = openSettings()
        tap(settings, "Villkor")
        // The list of terms comes from the bank, so the test waits for it to load.
        await(settings) { "Användarvillkor för appen" in it }

        tap(settings, "Användarvillkor för appen")

        // The document's address is built from the running server's url, so the opened link must
        // point at this server.
        assertEquals(server.url + "terms/user-terms", shadowOf(settings).nextStartedActivity.dataString)
    }

    @Test
    fun theCorporateSettingsListTheirMenuAndOpenItsScreens() {
        server.startSession("p-anna-corp", CustomerType.CORPORATE)
        // Started directly with an explicit intent under a corporate session, without going
        // through the hub.
        val settings = start(SettingsCorporateActivity::class.java, android.content.Intent(RuntimeEnvironment.getApplication(), SettingsCorporateActivity::class.java))
        assertTrue(texts(settings).containsAll(listOf("Språk", "Villkor", "Version 1.0")))

        tap(settings, "Villkor")

        await(settings) { "Programvara från tredje part" in it }
    }

    @Test
    fun quickBalanceIsActivatedOnTheChosenAccountAndARefusalKeepsNothing() {
        val settings = openSettings()
        tap(settings, "Snabbsaldo")
        // The accounts are loaded from the bank before any can be chosen.
        await(settings) { "Sparkonto, 8105-9, 987 654 321-0" in it }
        // The account is closed at the bank before the customer chooses it.
        val anna = server.state.customerByPersonalNumber("19800101-0012")!!
        // The account is removed from the server's profile data, so the bank refuses the
        // activation that the app then requests for it.
        anna.byId("profiles", "p-anna")!!.getAsJsonArray("accounts").removeAll { it.asJsonObject.str("id") == "a-anna-2" }

        tap(settings, "Sparkonto, 8105-9, 987 654 321-0")
        await(settings) { "Snabbsaldo kunde inte aktiveras. Försök igen." in it }
        // After the refusal, the stored subscription id is still empty.
        assertEquals("", QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.get())

        tap(settings, "Lönekonto, 8105-9, 123 456 789-0")
        await(settings) { it.any { text -> text.startsWith("Snabbsaldo är aktiverat") } }
        // single throws unless exactly one subscription exists, so the failed attempt left no
        // record on the server.
        val subscription = anna.objects("quickBalanceSubscriptions").single()
        assertEquals("a-anna-1", subscription.str("accountId"))
        // The id stored on the device is the one the server created for the subscription.
        assertEquals(subscription.str("id"), QuickBalanceDataConfig.QuickBalanceSubscriptionIdStored.get())
    }

    @Test
    fun theQuickBalanceDeepLinkOpensItsSettingOnlyWhereTheBankOffersIt() {
        server.startSession("p-anna", CustomerType.PRIVATE)
        // A deep link with activate=true, aimed at the profile hub by an explicit class.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse(DeepLinkParsingUtil.DEEPLINK_DOMAIN + "quickbalance?activate=true"))
            .setClass(RuntimeEnvironment.getApplication(), CustomerProfileActivity::class.java)
        // Without the bank's offer the link opens the profile only.
        val hub = start(CustomerProfileActivity::class.java, link)
        // The session's isQuickBalanceEnabled is not set, so the hub opens and starts no other
        // activity.
        assertNull(shadowOf(hub).nextStartedActivity)

        // The session is replaced by a copy with the offer enabled, and a new hub is opened with
        // the same link.
        sessionStore.start(sessionStore.currentSession().copy(isQuickBalanceEnabled = true))
        val settings = next(start(CustomerProfileActivity::class.java, link), SettingsActivity::class.java)

        // The setting opened by the link lists the accounts the customer can choose.
        await(settings) { "Lönekonto, 8105-9, 123 456 789-0" in it }
    }
}
