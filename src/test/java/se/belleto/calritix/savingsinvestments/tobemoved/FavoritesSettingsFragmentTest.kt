/*
 * Tests the favourite-list settings reached from the profile hub through the settings menu,
 * against a BankServer started for each test. openSettings starts a session and opens
 * SettingsActivity. Each test then follows the favourite-list entry into SettingsFocusedActivity
 * and acts on the lists by tapping their texts. lists() reads back what the server holds for the
 * test customer.
 */
package se.belleto.calritix.savingsinvestments.tobemoved

import bankserver.BankServer
import bankserver.bool
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
import se.belleto.calritix.settings.sections.wrapper.SettingsActivity
import se.belleto.calritix.settings.sections.wrapper.SettingsFocusedActivity

/** The favourite lists' settings, the settings menu's "Favoritlistor": the default list chosen, a list removed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class FavoritesSettingsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun openSettings(): SettingsActivity {
        server.startSession("p-anna", CustomerType.PRIVATE)
        val hub = start(CustomerProfileActivity::class.java, CustomerProfileNavigation.createIntent(RuntimeEnvironment.getApplication()))
        tap(hub, "Inställningar")
        return next(hub, SettingsActivity::class.java)
    }

    /** Anna's lists at the bank. */
    private fun lists() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("favoriteLists")

    @Test
    fun theSettingsMenusFavouriteListsMakeADefaultListAndRemoveAList() {
        val settings = openSettings()
        tap(settings, "Favoritlistor")
        val favorites = next(settings, SettingsFocusedActivity::class.java)
        // Waits until both lists are shown and none is marked as the default, so the marker seen
        // later can only come from the tap.
        await(favorites) { it.containsAll(listOf("Favoritlistor", "Mina aktier", "Fonder att bevaka")) && "Standardlista" !in it }

        tap(favorites, "Fonder att bevaka")
        tap(favorites, "Gör till standardlista")
        await(favorites) { "Standardlista" in it }
        // Exactly one list at the server is the default, and it is fav-2.
        assertEquals(listOf("fav-2"), lists().filter { it.bool("isDefault") == true }.map { it.str("id") })

        // The default list is not offered to be made the default again; removing asks first.
        tap(favorites, "Mina aktier")
        tap(favorites, "Ta bort listan")
        await(favorites) { "Vill du ta bort listan Mina aktier?" in it }
        // Confirms the removal question.
        tap(favorites, "OK")
        await(favorites) { "Mina aktier" !in it && "Fonder att bevaka" in it }
        // Only fav-2 remains at the server.
        assertEquals(listOf("fav-2"), lists().map { it.str("id") })
    }

    @Test
    fun listsTheBankDoesNotGiveShowTheErrorPageWhoseOkClosesTheSettings() {
        val settings = openSettings()
        // The session has ended at the bank.
        server.state.sessions.clear()
        tap(settings, "Favoritlistor")
        val favorites = next(settings, SettingsFocusedActivity::class.java)
        await(favorites) { "Du kan inte se eller ändra dina favoritlistor just nu. Försök igen senare." in it }

        tap(favorites, "OK")

        // The activity finishing on OK while the server's lists stay untouched shows that the
        // error page only closes the settings.
        assertTrue(favorites.isFinishing)
        assertTrue(lists().isNotEmpty())
    }
}
