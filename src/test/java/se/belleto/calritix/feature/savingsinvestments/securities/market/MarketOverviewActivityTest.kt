/*
 * Tests the market overview screen under Robolectric against a bank server that setUp starts and
 * tearDown stops for each test. Each test logs a customer in through logIn, builds the screen with
 * open and waits for the bank's answer through awaitTexts. The built activity is kept in market,
 * so nextStarted and the list checks can reach it after open returns. The tests cover switching
 * tabs, rows and links that start other screens, a list opened over the overview, the newsletter
 * card and a customer without market data classification.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import bankserver.BankServer
import bankserver.str
import com.google.android.material.tabs.TabLayout
import com.xwray.groupie.GroupAdapter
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
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.texts
import se.belleto.calritix.feature.savingsinvestments.views

/** The market overview, opened from the savings submenu's "Marknad": the bank's indices and the day's winners, losers and most traded shares. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class MarketOverviewActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // A fresh server for each test keeps one test's changes to customers, sessions or data
        // from reaching the next.
        server = BankServer.start()
        // This is set before any screen is built, so app code that reads the shared context gets
        // the test application.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // The session store is cleared before the server stops, so the next test starts logged
        // out.
        sessionStore.clear()
        server.stop()
    }

    private fun logIn(personalNumber: String, profileId: String) {
        // The !! fails the test at once if the server has no customer with that personal number.
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // The session is made on the server first, so its token is one the server accepts. Its
        // profile id is set before the store reads it.
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        // The store gets the server's token, the customer's userId and the session's profile id,
        // which the screens' requests to the bank carry.
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    private lateinit var market: MarketOverviewActivity

    private fun open(intent: Intent): View {
        val activity = Robolectric.buildActivity(MarketOverviewActivity::class.java, intent)
        // The theme must be set before setup, because setup runs onCreate and that inflates the
        // views.
        activity.get().setTheme(R.style.OakAppTheme)
        // setup takes the activity through create, start and resume, so its first load is under
        // way when open returns.
        market = activity.setup().get()
        return market.window.decorView
    }

    /** What the app started last: a row's security (from the application) or the screen's own next screen. */
    private fun nextStarted(): Intent? = shadowOf(market).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

    @Test
    fun submenuOpensTheMarketWhoseRowOpensTheSecurity() {
        logIn("19800101-0012", "p-anna")
        val funds = Robolectric.buildActivity(FundsActivity::class.java)
        funds.get().setTheme(R.style.OakAppTheme)
        // The savings submenu is the first SubmenuView on the funds screen, and its tabs are
        // matched by their text.
        val submenu = views(funds.setup().get().window.decorView).filterIsInstance<SubmenuView>().first()
        (0 until submenu.tabCount).map { submenu.getTabAt(it)!! }.first { it.text == "Marknad" }.select()
        // Idling runs the work that the tab selection posted, so the start of the next screen is
        // recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle()
        val opened = shadowOf(funds.get()).nextStartedActivity
        assertEquals(MarketOverviewActivity::class.java.name, opened.component?.className)

        // The overview is built from the intent the submenu started, not from a new one.
        val root = open(opened)
        // awaitTexts waits until the screen's texts meet the condition and then returns them. The
        // first winner's name appearing means the bank's data has been drawn.
        var texts = awaitTexts(root) { "Volvo B" in it }
        // The index, the winners of the day (Volvo B +3,70 %, Ericsson B, SEB A), the analysed share and the funds' list.
        assertTrue(texts.toString(), texts.containsAll(listOf("OMX Stockholm 30", "Vinnare och förlorare", "Volvo B", "Idag\n+3,70 %", "SEB A", "Aktieanalyser", "Listor", "Fonder")))
        // The loser's row is absent while the winners' tab is selected, so the list shows one
        // tab's shares at a time.
        assertFalse(texts.toString(), "H & M B" in texts)

        // The losers: H & M B fell.
        views(root).filterIsInstance<TabLayout>().first { tabs -> (0 until tabs.tabCount).any { tabs.getTabAt(it)!!.text == "Förlorare" } }
            .let { tabs -> (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Förlorare" }.select() }
        // The test waits for the loser's name instead of a fixed time. The winner's absence below
        // then shows the list was replaced, not added to.
        texts = awaitTexts(root) { "H & M B" in it }
        // The percentage is matched with its line break and minus sign exactly as the row shows
        // them.
        assertTrue(texts.toString(), texts.containsAll(listOf("H & M B", "Idag\n−3,10 %")))
        assertFalse(texts.toString(), "Volvo B" in texts)

        // nextStartedActivity takes intents off a queue, so this call drains the intents started
        // so far. The next call then returns the one the row click starts.
        nextStarted()
        clickText(root, "H & M B")
        val details = nextStarted()!!
        assertEquals("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity", details.component?.className)
        // The extra carries the security's id under a key made of the details screen's class name.
        assertEquals("SE0000106270", details.getStringExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId"))

        // The list link "Fonder" (the submenu's tab of that name comes first).
        var link: View? = views(root).filterIsInstance<TextView>().last { it.text.toString() == "Fonder" }
        // The TextView itself may not take clicks, so the walk climbs to the first clickable
        // ancestor. If there is none, link ends null and the !! below fails.
        while (link != null && !link.isClickable) link = link.parent as? View
        link!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.FilteredSearchActivity", nextStarted()?.component?.className)
    }

    @Test
    fun aListOpenedOverTheMarketLeavesItsSectionsOffTheGoneListAndTheyShowAgainOnReturn() {
        logIn("19800101-0012", "p-anna")
        val root = open(Intent(RuntimeEnvironment.getApplication(), MarketOverviewActivity::class.java))
        awaitTexts(root) { "Volvo B" in it }
        // The adapter is taken before the link is tapped, so the test still holds the overview's
        // list after its view is gone.
        val adapter = market.findViewById<RecyclerView>(R.id.recycler_view).adapter as GroupAdapter<*>

        // The list link "Aktier" opens the country's list over the overview, whose view goes.
        var link: View? = views(root).filterIsInstance<TextView>().last { it.text.toString() == "Aktier" && it.isShown }
        while (link != null && !link.isClickable) link = link.parent as? View
        link!!.performClick()
        // Waiting for the list's own text shows that the list screen has replaced the overview.
        awaitTexts(root) { "Stockholm, alla" in it }
        // The sections, which the screen keeps, are no longer held by the gone view's list.
        assertEquals(0, adapter.groupCount)

        // Back is sent through the dispatcher, which closes the list opened over the overview.
        market.onBackPressedDispatcher.onBackPressed()
        // The condition asks for a section heading and a row, so both the sections and their
        // content must be back.
        val texts = awaitTexts(root) { "Vinnare och förlorare" in it && "Volvo B" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("OMX Stockholm 30", "Vinnare och förlorare", "Volvo B", "Aktieanalyser", "Listor")))
    }

    @Test
    fun theNewsletterOpensFromItsCardWithItsAnalystsAndHelp() {
        logIn("19800101-0012", "p-anna")
        val root = open(Intent(RuntimeEnvironment.getApplication(), MarketOverviewActivity::class.java))
        // The first awaitTexts only waits for the card's link. The intro sentence is then read
        // again from the current screen.
        assertTrue(awaitTexts(root) { "Läs nyhetsbrevet" in it }.toString(), "Riksbankens besked och starka bankrapporter lyfte Stockholmsbörsen i veckan." in texts(root))

        clickText(root, "Läs nyhetsbrevet")
        var texts = awaitTexts(root) { "Maria Lind" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Veckans marknadsbrev: räntebesked i fokus", "Maria Lind", "Chefsstrateg", "Publicerad 2026-12-14", "Johan Ek", "Läs mer på Aktiellt")))

        // "Läs mer på Aktiellt" asks first; "Fortsätt" opens Aktiellt in the browser.
        clickText(root, "Läs mer på Aktiellt")
        // The link asks first through an AlertDialog, and the cast fails the test if the latest
        // dialog is of another kind.
        val leave = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(leave.isShowing)
        leave.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // An ACTION_VIEW intent is what hands the link to the browser.
        assertEquals(Intent.ACTION_VIEW, nextStarted()?.action)

        clickText(root, "Hjälp")
        // Help opens a dialog, so its texts are read from that dialog's window and not from the
        // screen's root.
        texts = awaitTexts(ShadowDialog.getLatestDialog().window!!.decorView) { "Om nyhetsbrevet" in it }
        assertTrue(texts.toString(), "Om nyhetsbrevet" in texts)
    }

    @Test
    fun withoutANewsletterTheMarketShowsNoCardForIt() {
        // The newsletter is removed from the server's data before the screen loads, so the
        // screen's first request gets none.
        server.state.data.remove("newsLetter")
        logIn("19800101-0012", "p-anna")
        val root = open(Intent(RuntimeEnvironment.getApplication(), MarketOverviewActivity::class.java))
        // The wait is on the other link, which shows once the bank has answered. The card's link
        // is then checked to be absent.
        val texts = awaitTexts(root) { "Till Aktiellt" in it }
        assertTrue(texts.toString(), "Till Aktiellt" in texts)
        assertFalse(texts.toString(), "Läs nyhetsbrevet" in texts)
    }

    @Test
    fun aCustomerNotClassifiedForMarketDataIsSentToTheClassification() {
        // Erik's market data classification is UNCATEGORISED: the bank refuses him the market.
        logIn("19750615-0034", "p-erik")
        val root = open(Intent(RuntimeEnvironment.getApplication(), MarketOverviewActivity::class.java))
        // This message stands in place of the market, and waiting for it means the bank's refusal
        // has been handled.
        val texts = awaitTexts(root) { "Marknadsdata kan inte visas förrän du har klassats som användare av marknadsdata." in it }
        assertTrue(texts.toString(), "Marknadsdata kan inte visas förrän du har klassats som användare av marknadsdata." in texts)
        assertFalse(texts.toString(), "Volvo B" in texts)
        // Besides the message, the screen itself starts the classification screen, which
        // nextStarted finds on the activity.
        assertEquals("se.belleto.calritix.feature.marketdataclassification.MarketDataClassificationActivity", nextStarted()?.component?.className)
    }
}
