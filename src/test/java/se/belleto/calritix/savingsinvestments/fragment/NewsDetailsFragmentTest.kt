/*
 * Drives the news details screen under Robolectric against a BankServer started for each test.
 * setUp points the app at the test application, clears the shared entitlements value and starts a
 * user session built from a session created at the server, and tearDown clears that session before
 * stopping the server. Each test builds an activity with open, waits for texts with awaitTexts,
 * clicks a headline or link with clickText, and then checks which texts are shown and which are
 * gone.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.app.Activity
import android.content.Intent
import android.view.View
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.calendar.CalendarActivity
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.news.SecurityNewsActivity
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession

/** The news item's page, opened from the securities news and from the financial calendar's article. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class NewsDetailsFragmentTest {

    /**
     * Started anew in setUp and stopped in tearDown, so each test reads and edits its own server
     * state.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Reset to null so a value left on this shared session object by an earlier test does not
        // carry over.
        SavingsInvestmentsLibMobileBankSession.marketDataEntitlements = null
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The profile id is set on the server's session before it is copied into the client's
        // UserSession, so both sides use the same profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        // Cleared before the server stops so no later test starts with this test's token.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Builds the activity with an explicit intent for its own class and applies the app theme
     * before setup runs onCreate and inflates the layout. It returns the window's decor view, so
     * dialogs, which have their own windows, are not searched from it.
     */
    private fun open(activity: Class<out Activity>): View {
        val controller = Robolectric.buildActivity(activity, Intent(RuntimeEnvironment.getApplication(), activity))
        controller.get().setTheme(R.style.OakAppTheme)
        return controller.setup().get().window.decorView
    }

    @Test
    fun theNewsListAndTheCalendarOpenTheItemWithItsText() {
        // The list must have loaded before the click, or clickText finds no headline to press.
        var root = open(SecurityNewsActivity::class.java)
        awaitTexts(root) { "Ericsson tecknar avtal om 5G-nät i Tyskland" in it }
        clickText(root, "Ericsson tecknar avtal om 5G-nät i Tyskland")
        // Waits for the start of the article body, which only the details show.
        var texts = awaitTexts(root) { it.any { t -> t.startsWith("Ericsson har tecknat ett avtal") } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Nyheter", "Ericsson tecknar avtal om 5G-nät i Tyskland")))
        // Another headline from the list being absent shows the details replaced the list rather
        // than appearing beside it.
        assertFalse(texts.toString(), "Stockholmsbörsen öppnar uppåt efter starka bankrapporter" in texts)

        // A new activity is built and root reassigned, so later waits read only the calendar's
        // window.
        root = open(CalendarActivity::class.java)
        awaitTexts(root) { "Läs hela artikeln" in it }
        clickText(root, "Läs hela artikeln")
        // Both headings must be present before the article body is checked.
        texts = awaitTexts(root) { "Kommande marknadshändelser" in it && "Veckans marknadshändelser" in it }
        assertTrue(texts.toString(), "Den här veckan väntar räntebesked från Riksbanken och flera bolag lämnar rapport. " +
            "Inflationssiffror från USA publiceras på torsdag." in texts)
        assertFalse(texts.toString(), "Dagens utdelningar" in texts)
    }

    @Test
    fun anItemTheBankNoLongerHasShowsTheErrorDialog() {
        val root = open(SecurityNewsActivity::class.java)
        awaitTexts(root) { "Riksbanken lämnar räntan oförändrad" in it }
        // The item is removed at the server only after the list has loaded, so the list still
        // shows it but its details can no longer be found.
        server.state.data.getAsJsonArray("news").removeAll { it.asJsonObject.str("id") == "n-3" }
        clickText(root, "Riksbanken lämnar räntan oförändrad")
        // awaitTexts is used only for its polling here: the predicate ignores the texts and waits
        // for a dialog to be showing.
        awaitTexts(root) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(ShadowDialog.getLatestDialog()?.isShowing == true)
    }
}
