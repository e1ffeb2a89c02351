/*
 * Tests the options screen against an in-process bank server, with a customer's session started in
 * setUp and cleared in tearDown. The screen is opened either by the market overview's link or
 * directly from an intent that carries a security id. Each step acts on the screen through tabs,
 * taps and the filter's dialog sheets. It then passes a predicate over the shown texts to
 * awaitTexts and asserts on the texts that call returns.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.options

import android.content.Intent
import android.view.View
import bankserver.BankServer
import bankserver.str
import com.google.android.material.tabs.TabLayout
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
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.market.MarketOverviewActivity
import se.belleto.calritix.feature.savingsinvestments.views

/** The bank's options of an underlying, opened from the market overview's list link "Optioner". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class OptionsActivityTest {

    /**
     * A fresh server is made for each test by setUp and stopped by tearDown, so no test sees
     * another's server state.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // The server has to be running before the session is built, because the token comes from
        // the session it creates.
        server = BankServer.start()
        // This is set before any activity is built, so code that reads ApplicationContext.context
        // finds the test application.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The `!!` makes setUp fail at once if the fixture has no customer with this personal
        // number.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The profile id is overwritten on the server-side session before its values are copied
        // into the UserSession, so both sides agree on the profile.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        // The client session copies the server session's token and profile, takes the user id from
        // the customer record and marks the customer as private.
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    @After
    fun tearDown() {
        // The client session is cleared before the server stops, so the next test starts without a
        // logged-in user.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Builds OptionsActivity from the given intent and returns its decor view, so that lookups
     * cover the whole window.
     */
    private fun open(intent: Intent): View {
        val options = Robolectric.buildActivity(OptionsActivity::class.java, intent)
        // The theme is set before setup(), which runs onCreate and inflates the views; a later
        // setTheme would not restyle views already built.
        options.get().setTheme(R.style.OakAppTheme)
        return options.setup().get().window.decorView
    }

    /**
     * Uses the first TabLayout in the tree and selects the tab whose text equals the given text
     * exactly; first() throws if no tab matches.
     */
    private fun selectTab(root: View, text: String) {
        views(root).filterIsInstance<TabLayout>().first().let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == text }.select() }
    }

    /**
     * Takes the most recently shown dialog, waits until its texts satisfy done and returns its
     * decor view, so a click that opens the sheet must come before the call.
     */
    private fun sheet(done: (List<String>) -> Boolean): View = ShadowDialog.getLatestDialog().window!!.decorView.also { awaitTexts(it, done) }

    @Test
    fun marketsOptionsLinkShowsTheOptionsByUnderlyingAndStrikeDate() {
        val market = Robolectric.buildActivity(MarketOverviewActivity::class.java)
        market.get().setTheme(R.style.OakAppTheme)
        val marketRoot = market.setup().get().window.decorView
        awaitTexts(marketRoot) { "Optioner och terminer" in it }
        clickText(marketRoot, "Optioner och terminer")
        // Robolectric only records the intent the market screen asked to start, so the test builds
        // OptionsActivity from that intent itself.
        val opened = shadowOf(market.get()).nextStartedActivity
        assertEquals(OptionsActivity::class.java.name, opened?.component?.className)

        // The bank's first underlying, Ericsson B, its calls of all strike dates.
        val root = open(opened)
        // The calls tab is shown by default, so the puts, with M and O in their codes, must be
        // absent until the tab is switched.
        var texts = awaitTexts(root) { "ERICB7A110" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Ericsson B", "Underliggande", "ERICB7A110", "ERICB7A115", "ERICB7C110", "Köp\n4,05", "Sälj\n4,20")))
        assertFalse(texts.toString(), "ERICB7M110" in texts)

        // Switching to puts is checked both ways: the put codes appear and a call code is gone.
        selectTab(root, "Säljoptioner")
        texts = awaitTexts(root) { "ERICB7M110" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("ERICB7M110", "ERICB7M115", "ERICB7O110")))
        assertFalse(texts.toString(), "ERICB7A110" in texts)

        // The filter's strike date row opens the strike dates; March leaves its one put.
        clickText(root, "Filtrera")
        // Each sheet call takes the latest dialog: first the filter sheet with its "Lösendag" row,
        // then the dialog of dates that this click opens.
        clickText(sheet { "Lösendag" in it }, "Lösendag")
        clickText(sheet { "2027-03-19" in it }, "2027-03-19")
        // The predicate waits for both conditions, so the assertions do not read the list before
        // the filter has taken effect.
        texts = awaitTexts(root) { "ERICB7M110" !in it && "ERICB7O110" in it }
        assertTrue(texts.toString(), "ERICB7O110" in texts)
        assertFalse(texts.toString(), "ERICB7M110" in texts)

        // Another underlying: Volvo B's options, of all its dates.
        clickText(root, "Filtrera")
        // The wait is only for the new underlying's option; the assertFalse below then checks that
        // the previous underlying's put has left the list.
        clickText(sheet { "Volvo B" in it }, "Volvo B")
        texts = awaitTexts(root) { "VOLVB7M270" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Volvo B", "VOLVB7M270")))
        assertFalse(texts.toString(), "ERICB7O110" in texts)
    }

    @Test
    fun anUnderlyingWithoutOptionsIsRefused() {
        // Skips the market screen and passes the security id directly under the "extraSecurityId"
        // extra, for an underlying the bank has no options for.
        val root = open(Intent(RuntimeEnvironment.getApplication(), OptionsActivity::class.java).putExtra("extraSecurityId", "SE0000106270"))
        val texts = awaitTexts(root) { "Det finns inga optioner med det underliggande värdepappret." in it }
        assertTrue(texts.toString(), "Det finns inga optioner med det underliggande värdepappret." in texts)
    }
}
