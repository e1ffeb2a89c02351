/*
 * Tests the securities news page against a bank server started for each test. logIn creates the
 * session on the server and in the app's session store, and open builds the page from an intent.
 * One test reaches the page through the savings submenu and checks which news the bank returns.
 * The other checks that a refused load shows a dialog and no news, for two different causes in
 * turn.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.news

import android.content.Intent
import android.os.Looper
import android.view.View
import bankserver.BankServer
import bankserver.str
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
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView
import se.belleto.calritix.feature.savingsinvestments.funds.market.FundsActivity
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.texts
import se.belleto.calritix.feature.savingsinvestments.views
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession

/** The securities news, opened from the savings submenu: the bank's latest news in the languages and from the sources the customer has chosen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SecurityNewsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // This is cleared so each test's page asks the bank for the entitlements instead of using
        // what an earlier test left in the session object.
        SavingsInvestmentsLibMobileBankSession.marketDataEntitlements = null
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun logIn(personalNumber: String, profileId: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // The server session's token and profile id go into the store, so the page's requests are
        // made as this customer.
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    private fun open(intent: Intent): View {
        val activity = Robolectric.buildActivity(SecurityNewsActivity::class.java, intent)
        // The theme is set before setup, since setup runs onCreate and that inflates the page.
        activity.get().setTheme(R.style.OakAppTheme)
        return activity.setup().get().window.decorView
    }

    @Test
    fun submenuOpensTheNewsInTheChosenLanguage() {
        logIn("19800101-0012", "p-anna")
        val funds = Robolectric.buildActivity(FundsActivity::class.java)
        funds.get().setTheme(R.style.OakAppTheme)
        // The savings submenu is the first SubmenuView on the funds screen.
        val submenu = views(funds.setup().get().window.decorView).filterIsInstance<SubmenuView>().first()
        (0 until submenu.tabCount).map { submenu.getTabAt(it)!! }.first { it.text == "Nyheter" }.select()
        // Idling runs the tab's posted work, so the start of the news page is recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(funds.get()).nextStartedActivity
        assertEquals(SecurityNewsActivity::class.java.name, opened.component?.className)

        // The page is built from the intent the submenu started, and a headline appearing means
        // the news has loaded.
        val texts = awaitTexts(open(opened)) { "Ericsson tecknar avtal om 5G-nät i Tyskland" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Senaste nyheterna", "Stockholmsbörsen öppnar uppåt efter starka bankrapporter", "Finwire · 2026-12-15 09:12")))
        // Anna reads Swedish only: the bank leaves out its English news.
        assertFalse(texts.toString(), "Volvo Cars raises delivery forecast" in texts)
    }

    @Test
    fun theBankRefusesNewsWithoutAnAgreementAndFromASourceItHasNoNewsOf() {
        // Erik has no market data agreement.
        logIn("19750615-0034", "p-erik")
        var root = open(Intent(RuntimeEnvironment.getApplication(), SecurityNewsActivity::class.java))
        // The refusal shows as a dialog, and the wait ends when one is showing.
        awaitTexts(root) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        // The page's heading is absent, so no news list was shown.
        assertFalse(texts(root).toString(), "Senaste nyheterna" in texts(root))
        // The first customer's session is ended before the second logs in.
        sessionStore.clear()
        // This clears Robolectric's record of dialogs, so getLatestDialog below can only find a
        // dialog from the second page.
        ShadowDialog.reset()

        // A source chosen that the bank has no news of.
        server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonObject("newsEntitlements").getAsJsonArray("newsSources")
            .add(com.google.gson.JsonParser.parseString("""{"id": "okand", "isSelected": true}"""))
        logIn("19800101-0012", "p-anna")
        root = open(Intent(RuntimeEnvironment.getApplication(), SecurityNewsActivity::class.java))
        awaitTexts(root) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        assertFalse(texts(root).toString(), "Senaste nyheterna" in texts(root))
    }
}
