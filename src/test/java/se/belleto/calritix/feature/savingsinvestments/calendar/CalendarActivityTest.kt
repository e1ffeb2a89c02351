/*
 * Checks the financial calendar screen under Robolectric against an in-process BankServer. setUp
 * starts only the server; each test picks a customer and profile with logIn, which creates a
 * matching server session, then opens CalendarActivity with open and reads its shown texts through
 * awaitTexts and texts. One test reaches the calendar as a user does, by selecting the submenu's
 * calendar tab on the funds screen, capturing the intent this starts and opening it; the other
 * opens the calendar directly for a customer without a market data agreement and expects a dialog
 * and no calendar content. tearDown clears the session and stops the server.
 */
package se.belleto.calritix.feature.savingsinvestments.calendar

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

/** The financial calendar, opened from the savings submenu: the bank's closings, today's reports and dividends and the coming market events. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class CalendarActivityTest {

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

    /**
     * The profile id is set on the server session before the UserSession is built from it, so the
     * app asks for that profile.
     */
    private fun logIn(personalNumber: String, profileId: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    /**
     * The theme is set before setup runs onCreate; the returned decor view is the root for text
     * lookups.
     */
    private fun open(intent: Intent): View {
        val activity = Robolectric.buildActivity(CalendarActivity::class.java, intent)
        activity.get().setTheme(R.style.OakAppTheme)
        return activity.setup().get().window.decorView
    }

    @Test
    fun submenuOpensTodaysDividendsAndTheComingMarketEvents() {
        logIn("19800101-0012", "p-anna")
        val funds = Robolectric.buildActivity(FundsActivity::class.java)
        funds.get().setTheme(R.style.OakAppTheme)
        // The first SubmenuView in the funds screen's view tree.
        val submenu = views(funds.setup().get().window.decorView).filterIsInstance<SubmenuView>().first()
        (0 until submenu.tabCount).map { submenu.getTabAt(it)!! }.first { it.text == "Kalender" }.select()
        // Runs the tab's selection so the activity it starts is recorded.
        shadowOf(Looper.getMainLooper()).idle()
        // Robolectric records the started intent instead of launching it; opening that intent
        // gives the calendar the extras the submenu set.
        val opened = shadowOf(funds.get()).nextStartedActivity
        assertEquals(CalendarActivity::class.java.name, opened.component?.className)

        // Waits for the market events header, then checks that the other sections loaded too.
        val texts = awaitTexts(open(opened)) { "Veckans marknadshändelser" in it }
        // The message prints all shown texts when the check fails.
        assertTrue(texts.toString(), texts.containsAll(listOf("Dagens utdelningar", "Volvo B", "Equinor", "Dagens rapporter", "Ericsson B", "Läs hela artikeln")))
        // An early closing is named by its exchange where the app runs in Swedish (the tests' phone), by its country in English.
        assertTrue(texts.toString(), texts.containsAll(listOf("Handelskalender", "NYSE: börsen är stängd i dag", "Nasdaq Stockholm: halvdag i morgon")))
        // Only today's: H&M's ex-date, Sandvik's report and Oslo's closing are later.
        assertFalse(texts.toString(), texts.any { it in listOf("H&M B", "Sandvik") || it.startsWith("Oslo") })
        // The article's preview ends in its ellipsis, not in the paragraph's line breaks.
        assertTrue(texts.toString(), texts.any { it.endsWith("publiceras på torsdag....") })
    }

    @Test
    fun theBankRefusesTheCalendarWithoutAMarketDataAgreement() {
        logIn("19750615-0034", "p-erik")
        val root = open(Intent(RuntimeEnvironment.getApplication(), CalendarActivity::class.java))
        // The condition ignores the texts; awaitTexts serves only to run the looper until a dialog
        // shows.
        awaitTexts(root) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
        // The dialog is shown instead of the calendar's content.
        assertFalse(texts(root).toString(), "Dagens utdelningar" in texts(root))
    }
}
