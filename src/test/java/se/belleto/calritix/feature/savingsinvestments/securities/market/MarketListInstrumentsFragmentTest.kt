/*
 * Tests the market lists opened from the market overview: the shares and indices links and the
 * analyses' "Visa fler". openMarket builds a fresh MarketOverviewActivity and waits for its first
 * rows. Taps go through clickText or clickLast, and the sort and list choices are made in the
 * latest dialog, read through sheet. order reduces the texts to the instrument names in the order
 * shown, so each list's sorting is checked by comparing that sublist with the expected one.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.market

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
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
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.views

/** The full market lists the market overview opens: its list links and the analyses' "Visa fler". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class MarketListInstrumentsFragmentTest {

    private lateinit var server: BankServer
    private lateinit var market: MarketOverviewActivity

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The session is opened by hand: the server makes a session for the customer with
        // "bankid", its profile is set to "p-anna", and the app's session store gets its token and
        // ids.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Each call builds a new activity and replaces market, so a second call starts over from the
     * overview.
     */
    private fun openMarket(): View {
        val activity = Robolectric.buildActivity(MarketOverviewActivity::class.java, Intent(RuntimeEnvironment.getApplication(), MarketOverviewActivity::class.java))
        activity.get().setTheme(R.style.OakAppTheme)
        market = activity.setup().get()
        val root = market.window.decorView
        awaitTexts(root) { "Volvo B" in it }
        return root
    }

    /** Taps the last view showing [text] (the overview's list links come after its headers and the submenu's tabs). */
    private fun clickLast(root: View, text: String) {
        // last throws if no shown TextView has the text, and a non-clickable label passes the tap
        // to its nearest clickable ancestor.
        var view: View? = views(root).filterIsInstance<TextView>().last { it.text.toString() == text && it.isShown }
        while (view != null && !view.isClickable) view = view.parent as? View
        view!!.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The choices open in a dialog whose decor view is the root to search; window!! fails if that
     * dialog has no window.
     */
    private fun sheet(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /** The instruments' names in the order the list shows them. */
    private fun order(texts: List<String>, vararg names: String) = texts.filter { it in names }

    @Test
    fun theSharesLinkOpensTheCountrysListSortedAsChosenWhoseRowOpensTheSecurity() {
        val root = openMarket()
        clickLast(root, "Aktier")
        // The first list of the bank's, by the day's change, highest first.
        val byDay = listOf("Volvo B", "Ericsson B", "SEB A", "H & M B")
        // The wait covers both the list's header and its order, so the asserts below read the
        // finished list.
        var texts = awaitTexts(root) { "Stockholm, alla" in it && order(it, *byDay.toTypedArray()) == byDay }
        assertTrue(texts.toString(), texts.containsAll(listOf("Stockholm, alla", "Ändra", "Utveckling idag, högst först")))
        assertEquals(byDay, order(texts, "Volvo B", "Ericsson B", "SEB A", "H & M B"))

        // By name, and by this year's change, which the rows then show (Volvo B: 268,90 against 231,40 at the turn of the year).
        clickText(root, "Utveckling idag, högst först")
        // The sort row's text names the current order, so after each choice the next tap uses the
        // new label, as with "Namn A–Ö" below.
        clickText(sheet(), "Namn A–Ö")
        val byName = listOf("Ericsson B", "H & M B", "SEB A", "Volvo B")
        texts = awaitTexts(root) { order(it, *byName.toTypedArray()) == byName }
        assertEquals(byName, order(texts, "Volvo B", "Ericsson B", "SEB A", "H & M B"))
        clickText(root, "Namn A–Ö")
        clickText(sheet(), "Utveckling i år, högst först")
        val byYear = listOf("Ericsson B", "Volvo B", "SEB A", "H & M B")
        // The +16,21 % comes from 268,90 / 231,40 = 1,16205.
        texts = awaitTexts(root) { "I år\n+16,21 %" in it && order(it, *byYear.toTypedArray()) == byYear }
        assertTrue(texts.toString(), "I år\n+16,21 %" in texts)
        assertEquals(byYear, order(texts, "Volvo B", "Ericsson B", "SEB A", "H & M B"))

        // "Ändra" chooses another of the bank's lists: Large Cap Stockholm has no H & M B.
        clickText(root, "Ändra")
        clickText(sheet(), "Sverige: Large Cap Stockholm")
        // The wait ends once the new list's title shows and H & M B has left it.
        texts = awaitTexts(root) { "Large Cap Stockholm" in it && "H & M B" !in it }
        // The year order chosen before carries over to the new list.
        assertEquals(listOf("Ericsson B", "Volvo B", "SEB A"), order(texts, "Volvo B", "Ericsson B", "SEB A", "H & M B"))

        // Drains any start already recorded, so the next read returns the one from tapping SEB A.
        shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        clickText(root, "SEB A")
        val details = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity", details.component?.className)
        // The ISIN travels as a string extra under the details activity's extra key.
        assertEquals("SE0000148884", details.getStringExtra("se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity.extraSecurityId"))
    }

    @Test
    fun theAnalysesListIsFilteredByRecommendationAndTheIndicesLinkListsTheIndices() {
        var root = openMarket()
        clickText(root, "Visa fler")
        var texts = awaitTexts(root) { "Filtrera" in it && "SEB A" in it }
        // The analyses list holds the shares with an analysis, here Ericsson B and SEB A.
        assertEquals(listOf("Ericsson B", "SEB A"), order(texts, "Volvo B", "Ericsson B", "SEB A", "H & M B"))

        // The bank's recommendations with how many shares have each; "Behåll" keeps SEB A only.
        clickText(root, "Filtrera")
        // Each recommendation shows how many shares in the list carry it.
        assertTrue(awaitTexts(sheet()) { "Köp (1)" in it }.containsAll(listOf("Alla rekommendationer", "Köp (1)", "Behåll (1)")))
        clickText(sheet(), "Behåll (1)")
        // Ericsson B leaving the list marks that the filter has been applied.
        texts = awaitTexts(root) { "Ericsson B" !in it }
        assertEquals(listOf("SEB A"), order(texts, "Volvo B", "Ericsson B", "SEB A", "H & M B"))

        // A new overview replaces the filtered list, so the indices link is tapped from a fresh
        // start.
        root = openMarket()
        // clickLast picks the list link rather than an earlier "Index" tab or header.
        clickLast(root, "Index")
        texts = awaitTexts(root) { "Utveckling idag, högst först" in it }
        assertTrue(texts.toString(), "OMX Stockholm 30" in texts)
        // The indices list holds no shares such as Volvo B.
        assertFalse(texts.toString(), "Volvo B" in texts)
    }

    @Test
    fun aListTheBankDoesNotHaveShowsItsRefusal() {
        // Removing the server's market lists before opening makes the shares link ask for a list
        // the bank lacks.
        server.state.data.remove("marketLists")
        val root = openMarket()
        clickLast(root, "Aktier")
        val texts = awaitTexts(root) { "Vi hittar inte listan." in it }
        assertTrue(texts.toString(), "Vi hittar inte listan." in texts)
        assertFalse(texts.toString(), "Utveckling idag, högst först" in texts)
    }
}
