/*
 * Tests the securities and fund search against a fresh BankServer, with a private session for
 * p-anna put straight into the session store and the saved search history emptied before each
 * test. Queries are set on the SearchView, and the main looper is idled so the screen can search
 * and bind. Shared await and click helpers read and tap the shown texts. Taps on results are
 * checked through the intents Robolectric records on the application, and the history is checked
 * through SearchHistory as well as on screen.
 */
package se.belleto.calritix.feature.savingsinvestments.globalsearch

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.SearchView
import bankserver.BankServer
import bankserver.str
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.await
import se.belleto.calritix.feature.savingsinvestments.click
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.GlobalSearchService
import se.belleto.calritix.feature.savingsinvestments.globalsearch.model.SearchHistory
import se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2
import se.belleto.calritix.feature.savingsinvestments.views
import se.sparbankerna.calritix.R

/** The search of securities and funds, opened from the savings settings' toolbar. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class GlobalSearchActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The history is kept outside the activity, so without this one test's opened result would
        // appear under "Tidigare sökningar" in the next.
        SearchHistory.clear()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        // The token is that of the session just made on the server for this customer, so the
        // server accepts the screen's search requests.
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun settingsSearchFindsTheBanksFundsAndOpensOne() {
        val settings = Robolectric.buildActivity(SniSettingsActivity2::class.java)
        settings.get().setTheme(R.style.OakAppTheme)
        val settingsRoot = settings.setup().get().window.decorView
        await(settingsRoot) { "Dina bevakningar" in it }
        // The settings only start the search; the test then builds the search from the recorded
        // intent, which shows that this intent alone is enough to open it.
        click(settingsRoot, "Sök")
        val opened = shadowOf(settings.get()).nextStartedActivity
        assertEquals(GlobalSearchActivity::class.java.name, opened.component?.className)

        val (search, root) = open(opened)
        await(root) { "Skriv minst två tecken för att söka" in it }
        type(root, "sparfond")
        val texts = await(root) { "Sparfond Global" in it && "Sparfond Sverige" in it }
        assertTrue("Fonder" in texts)
        assertFalse("Ericsson B" in texts)

        click(root, "Sparfond Global")
        // The details screen is started through the application context, so its intent is read
        // from the application's shadow, not the activity's.
        val fund = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("se.belleto.calritix.feature.fundDetail.FundDetailsActivity", fund.component?.className)
        // The extra's key is a full class-name string, so renaming the key on either side fails
        // here.
        assertEquals("SE0000000101", fund.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin"))
        // The fund opened is kept in the search history, shown once the query is cleared.
        type(root, "")
        await(root) { "Tidigare sökningar" in it && "Sparfond Global" in it }
        // Closing the controller destroys the search activity.
        search.close()
    }

    @Test
    fun shortQueryIsNotSearchedAndUnknownOneFindsNothing() {
        // Opened by a plain intent with no extras, as any caller could open it.
        val (_, root) = open(Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivity::class.java))
        type(root, "e")
        await(root) { "Skriv minst två tecken för att söka" in it }
        assertFalse("Ericsson B" in texts(root))
        // The bank refuses a query of one character.
        val refused = runBlocking { createService(GlobalSearchService::class.java).search("e") } as RepoResult.Error
        // The cast throws if the service answered with success, so this line also proves the call
        // failed before the code is compared.
        assertEquals(400, refused.code)

        type(root, "eric")
        await(root) { "Ericsson B" in it && "Aktier" in it }
        type(root, "zzz")
        await(root) { "Inga träffar på ”zzz”" in it }
    }

    @Test
    fun historyIsClearedOnlyWhenConfirmed() {
        val (search, root) = open(Intent(RuntimeEnvironment.getApplication(), GlobalSearchActivity::class.java))
        type(root, "eric")
        await(root) { "Ericsson B" in it }
        click(root, "Ericsson B")
        assertEquals(
            "SE0000108656",
            shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
                .getStringExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId")
        )
        type(root, "")
        await(root) { "Tidigare sökningar" in it && "Ericsson B" in it }

        // The negative button must leave the history as it was, so it still shows afterwards.
        click(root, "Rensa")
        clickDialogButton(search.get(), android.content.DialogInterface.BUTTON_NEGATIVE)
        await(root) { "Ericsson B" in it }
        click(root, "Rensa")
        // Only the positive button empties the history, and the screen must then drop both the
        // heading and the entry.
        clickDialogButton(search.get(), android.content.DialogInterface.BUTTON_POSITIVE)
        await(root) { "Tidigare sökningar" !in it && "Ericsson B" !in it }
        // Checked in the store as well, so a screen that merely hid the rows would not pass.
        assertTrue(SearchHistory.load().isEmpty())
    }

    private fun open(intent: Intent): Pair<org.robolectric.android.controller.ActivityController<GlobalSearchActivity>, View> {
        val controller = Robolectric.buildActivity(GlobalSearchActivity::class.java, intent)
        controller.get().setTheme(R.style.OakAppTheme)
        return controller to controller.setup().get().window.decorView
    }

    /**
     * Idling before setQuery lets earlier work finish and the query listeners be in place. Idling
     * after lets the query's handling run. Passing false only changes the text and does not
     * submit.
     */
    private fun type(root: View, text: String) {
        shadowOf(Looper.getMainLooper()).idle()
        views(root).filterIsInstance<SearchView>().first().setQuery(text, false)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Only views that are shown, meaning visible with all their ancestors visible and attached,
     * give texts.
     */
    private fun texts(root: View) = views(root).filterIsInstance<android.widget.TextView>().filter { it.isShown }.map { it.text.toString() }

    /**
     * Idles first so the dialog opened by the tap exists, then takes the latest dialog Robolectric
     * saw; the cast fails if it is not an androidx AlertDialog. Idles again after the click so the
     * button's handling runs.
     */
    private fun clickDialogButton(activity: GlobalSearchActivity, which: Int) {
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        dialog.getButton(which).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
