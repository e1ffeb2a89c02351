/*
 * Tests the security details screen against a BankServer started for each test with a session for
 * "p-anna". The screen is built from an intent the app recorded through
 * shadowOf(...).nextStartedActivity or from detailsIntent with an ISIN extra. awaitTexts then
 * polls its visible texts until the wanted section appears, and the assertions run on that list.
 * Texts are compared after non-breaking spaces become plain ones, so amounts such as "4 200"
 * match. Bottom sheets are found among the NavHostFragment's child fragments, and tests that read
 * far down the page set a taller screen.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.obj
import bankserver.startSession
import com.github.mikephil.charting.charts.LineChart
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.texts
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.securities.market.MarketOverviewActivity
import se.belleto.calritix.feature.savingsinvestments.securities.details.fragment.KeyFiguresBottomSheetFragment
import se.belleto.calritix.feature.savingsinvestments.securities.details.fragment.SecurityDetailsFragment

/** A security's details, opened from a share held in the savings overview (through its holding's page), on the bank's market data. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SecurityDetailsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun heldShareOpensItsPriceGraphAndKeyFigures() {
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        awaitTexts(overview.window.decorView) { "Ericsson B" in it }
        // The first tap on the share's name opens its holding's page inside the overview, and the
        // wait on "Anskaffningskurs" makes sure that page shows before the name is tapped again.
        clickText(overview.window.decorView, "Ericsson B")
        // The held share's page opens the security's details from its row.
        awaitTexts(overview.window.decorView) { "Anskaffningskurs" in it }
        // clickText taps the first match depth-first, here the holding page's row; the start is
        // recorded, not run, so the test builds the activity from the intent.
        clickText(overview.window.decorView, "Ericsson B")
        val intent = shadowOf(overview).nextStartedActivity
        assertEquals(SecurityDetailsActivity::class.java.name, intent.component?.className)

        val details = start(intent)
        val texts = awaitTexts(details.window.decorView) { "Senast betalt" in it }
        // The bank's last price against the previous close of 111,20.
        assertTrue(texts.toString(), texts.containsAll(listOf("Ericsson B", "112,40 SEK", "+1,20 (+1,08 %) i dag", "Nasdaq Stockholm", "113,10 SEK")))
        val graph = details.findViewById<LineChart>(R.id.securityGraph)
        assertEquals(View.VISIBLE, graph.visibility)
        assertEquals(13, graph.data.getDataSetByIndex(0).entryCount)

        clickText(details.window.decorView, "Nyckeltal")
        // awaitSheet runs one idle pass and then expects exactly one key figures sheet.
        val sheet = awaitSheet(details)
        val figures = awaitTexts(sheet.requireView()) { "P/E" in it }
        assertTrue(figures.toString(), figures.containsAll(listOf("2025", "2024", "P/E", "15,20", "Soliditet %", "37,80")))
    }

    @Test
    @Config(qualifiers = "w420dp-h4000dp")
    fun shareShowsItsOrderBookAndLatestTradesAndAllTheDaysTrades() {
        val details = start(detailsIntent("SE0000108656"))
        // The wait covers both the order book's header and the trades' "Visa fler avslut" link, so
        // both sections are in the list before the checks.
        val texts = awaitTexts(details.window.decorView) { "Orderdjup" in it && "Visa fler avslut" in it }.map { it.replace('\u00a0', ' ') }
        // The bank's bids and asks, the best first, and the five latest of the day's seven trades with the day's summary.
        assertTrue(texts.toString(), texts.any { it.endsWith("Stängd") })
        assertTrue(texts.toString(), texts.containsAll(listOf("Orderdjup", "112,35", "4 200", "112,40", "3 800", "Köpare", "AVA", "MSI", "Snittkurs")))
        // "112,15" belongs to the day's trades beyond the latest ones shown, so its absence proves
        // the list is cut; it appears once "Visa fler avslut" lists them all.
        assertFalse(texts.toString(), "112,15" in texts)

        clickText(details.window.decorView, "Visa fler avslut")
        val all = awaitTexts(details.window.decorView) { "112,15" in it }.map { it.replace('\u00a0', ' ') }
        // The summary figures are single TextViews that hold the label, a line break and the
        // value.
        assertTrue(all.toString(), all.containsAll(listOf("Avslut", "112,20", "112,15", "Snittkurs\n112,12 SEK", "Antal\n11 581 044")))
    }

    @Test
    @Config(qualifiers = "w420dp-h4000dp")
    fun orderBookWithoutBidsAndWithOneAskShowsTheAsk() {
        // No one bids on the share and one sells: the bank's order book has the one ask alone.
        server.state.data.byId("securities", "SE0000108656")!!.add("orderBook", obj("asks" to listOf(obj("price" to 112.40, "quantity" to 3800))))
        val details = start(detailsIntent("SE0000108656"))
        val texts = awaitTexts(details.window.decorView) { "Visa fler avslut" in it && "Orderdjup" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(texts.toString(), texts.containsAll(listOf("Orderdjup", "3 800")))
    }

    @Test
    @Config(qualifiers = "w420dp-h4000dp")
    fun orderBookOfATurnedScreenFollowsTheQuoteNoLongerOnceLeft() {
        // The controller is kept so the test can recreate the activity and drive its lifecycle;
        // controller.get() returns the current instance after each step.
        val controller = Robolectric.buildActivity(SecurityDetailsActivity::class.java, detailsIntent("SE0000108656"))
            .apply { get().setTheme(R.style.OakAppTheme) }.setup()
        awaitTexts(controller.get().window.decorView) { "Orderdjup" in it }
        // Turned: the screen is made again on the same quote and shows its order book again.
        controller.recreate()
        val texts = awaitTexts(controller.get().window.decorView) { "Orderdjup" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(texts.toString(), texts.containsAll(listOf("Orderdjup", "4 200")))

        // Left: neither the new screen's order book nor the old one's follows the quote.
        controller.pause().stop()
        val host = controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_security_details) as NavHostFragment
        // single() fails if the recreation left more than one SecurityDetailsFragment in the host.
        val page = host.childFragmentManager.fragments.filterIsInstance<SecurityDetailsFragment>().single()
        assertFalse(page.quoteViewModel.quote.hasActiveObservers())
    }

    @Test
    @Config(qualifiers = "w420dp-h4000dp")
    fun shareShowsTheBanksAnalysisWhichOpensWhole() {
        val details = start(detailsIntent("SE0000108656"))
        val texts = awaitTexts(details.window.decorView) { "Rekommendation" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Analys", "Rekommendation", "Riktkurs 130,00 SEK", "Köp")))

        clickText(details.window.decorView, "Rekommendation")
        // The analysis page is awaited by its "Uppsida" row, whose 15,66 % is (130,00 − 112,40) /
        // 112,40 = 17,60 / 112,40 = 0,15658, rounded.
        val analysis = awaitTexts(details.window.decorView) { "Uppsida" in it }
        // The upside is the target price's distance from the last price of 112,40.
        assertTrue(analysis.toString(), analysis.containsAll(listOf("Köp", "Riktkurs", "130,00 SEK", "Senast", "112,40 SEK", "Uppsida", "15,66 %",
            "2026-11-21", "Värderingen är låg mot konkurrenterna.", "Risker")))
        clickText(details.window.decorView, "Så tar vi fram våra analyser")
        // The link is handed on as an intent whose data is the URL, and Robolectric records it
        // instead of opening it.
        assertEquals("https://analys.example/sa-arbetar-vi", shadowOf(details).nextStartedActivity.dataString)
    }

    @Test
    @Config(qualifiers = "w420dp-h6000dp")
    fun shareWithoutOrdersTradesOrAnalysisSaysSo() {
        // This ISIN has no orders, trades or analysis in the server's data.
        val details = start(detailsIntent("SE0000115446"))
        // Waiting for the trades' empty text and the events header means the lower sections have
        // loaded before the absences are checked; an absent text would also pass while the page
        // was still loading.
        val texts = awaitTexts(details.window.decorView) { "Inga avslut i dag." in it && "Bolagshändelser" in it }
        assertTrue(texts.toString(), "Det finns inga order i orderboken just nu." in texts)
        assertFalse(texts.toString(), "Visa fler avslut" in texts)
        // The bank has made no analysis of the share, and keeps no calendar of it.
        assertFalse(texts.toString(), "Rekommendation" in texts)
        // Exactly two visible TextViews carry the same no-events message.
        assertEquals(texts.toString(), 2, texts.count { it == "Det finns inga kommande händelser för värdepappret." })
    }

    @Test
    @Config(qualifiers = "w420dp-h6000dp")
    fun shareShowsItsComingDividendsAndEvents() {
        val details = start(detailsIntent("SE0000108656"))
        val texts = awaitTexts(details.window.decorView) { "Bolagshändelser" in it && "Årsstämma" in it }.map { it.replace('\u00a0', ' ') }
        // The coming dividends with their ex-dates and payment days, the soonest first; last spring's is paid and gone.
        assertTrue(texts.toString(), texts.containsAll(listOf("Utdelningar", "X-dag", "Utbetalning", "1,45 SEK", "2027-03-31", "2027-04-07", "Ordinarie",
            "1,50 SEK", "2027-09-29", "Extra")))
        assertFalse(texts.toString(), "2026-03-26" in texts)
        assertTrue(texts.toString(), texts.containsAll(listOf("Bolagshändelser", "2027-01-22", "Bokslutskommuniké", "2027-03-29", "Årsstämma", "2027-04-14")))
        // The events are listed by date ascending: the entry on 2027-01-22 comes before the one on
        // 2027-03-29.
        assertTrue(texts.indexOf("2027-01-22") < texts.indexOf("2027-03-29"))
    }

    @Test
    @Config(qualifiers = "w420dp-h4000dp")
    fun indexFromTheMarketShowsItsLargestHoldingsAndAllOfThemOnShowMore() {
        val market = Robolectric.buildActivity(MarketOverviewActivity::class.java).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        awaitTexts(market.window.decorView) { "OMX Stockholm 30" in it }
        clickText(market.window.decorView, "OMX Stockholm 30")
        // The tap's start may be recorded on the activity or on the application, depending on
        // which context starts it, so both are checked.
        val intent = shadowOf(market).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(SecurityDetailsActivity::class.java.name, intent.component?.className)

        val details = start(intent)
        val texts = awaitTexts(details.window.decorView) { "Innehav" in it && "AstraZeneca" in it }.map { it.replace('\u00a0', ' ') }
        // The five largest of the index's eight holdings, with their weights.
        assertTrue(texts.toString(), texts.containsAll(listOf("Innehav", "Volvo B", "8,40 %", "Atlas Copco A", "AstraZeneca", "6,10 %",
            "Andelen av OMX Stockholm 30 som varje innehav utgör.")))
        // SEB A is among the holdings below the five largest, so it is absent until "Visa fler"
        // lists the rest.
        assertFalse(texts.toString(), "SEB A" in texts)

        clickText(details.window.decorView, "Visa fler")
        val all = awaitTexts(details.window.decorView) { "H & M B" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(all.toString(), all.containsAll(listOf("Volvo B", "SEB A", "5,20 %", "Ericsson B", "4,10 %", "H & M B", "3,60 %")))
    }

    @Test
    @Config(qualifiers = "w420dp-h4000dp")
    fun shareComparedWithAnIndexShowsBothDevelopmentsUntilRemoved() {
        val details = start(detailsIntent("SE0000108656"))
        awaitTexts(details.window.decorView) { "Jämför" in it }
        // "Jämför" opens the compare page within the same activity, which lists the indices to
        // choose from.
        clickText(details.window.decorView, "Jämför")
        var compare = awaitTexts(details.window.decorView) { "OMX Stockholm 30" in it }
        // Nothing compared yet: the indices to choose from.
        assertTrue(compare.toString(), compare.containsAll(listOf("Jämför Ericsson B med", "Du jämför inte med något ännu. Välj ett index nedan.", "Index")))

        clickText(details.window.decorView, "OMX Stockholm 30")
        // The empty-state text disappearing marks that the choice has been applied.
        compare = awaitTexts(details.window.decorView) { "Index" in it && "Du jämför inte med något ännu. Välj ett index nedan." !in it }
        assertTrue(compare.toString(), compare.count { it == "OMX Stockholm 30" } == 2)
        // Back closes the compare page and returns to the details page with its graph.
        details.onBackPressedDispatcher.onBackPressed()

        // Each one's development over the graph's year, both drawn in the graph.
        val texts = awaitTexts(details.window.decorView) { it.any { t -> t.contains("OMX Stockholm 30 +5,82 %") } }
        // The two developments share one TextView, separated by a middle dot (U+00B7).
        assertTrue(texts.toString(), "Ericsson B +27,01 % \u00b7 OMX Stockholm 30 +5,82 %" in texts)
        // The chart holds two data sets, the share's and the index's.
        assertEquals(2, details.findViewById<LineChart>(R.id.securityGraph).data.dataSetCount)

        clickText(details.window.decorView, "Jämför")
        awaitTexts(details.window.decorView) { "Jämför Ericsson B med" in it }
        // views lists every view, hidden ones included, so the delete target is picked as the
        // first one that is both shown and clickable.
        val trash = views(details.window.decorView).first { it.id == R.id.right_drawable_click_area && it.isShown && it.isClickable }
        trash.performClick()
        // Idling runs the click's queued work before the empty state is awaited.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue("Du jämför inte med något ännu. Välj ett index nedan." in awaitTexts(details.window.decorView) { "Du jämför inte med något ännu. Välj ett index nedan." in it })
        details.onBackPressedDispatcher.onBackPressed()
        awaitTexts(details.window.decorView) { "Senast betalt" in it }
        // The page's view is made anew on the way back: its graph is another.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        fun lines() = details.findViewById<LineChart>(R.id.securityGraph).data?.dataSetCount
        while (lines() != 1 && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // One data set means the removed index is gone from the rebuilt graph.
        assertEquals(1, lines())
    }

    /**
     * Lists the view and all its descendants in pre-order, root first, whatever their visibility.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    @Test
    fun keyFiguresShowTheBanksPriceDateOfEachYear() {
        val details = start(detailsIntent("SE0000108656"))
        awaitTexts(details.window.decorView) { "Nyckeltal" in it }
        clickText(details.window.decorView, "Nyckeltal")
        val sheet = awaitSheet(details)
        val figures = awaitTexts(sheet.requireView()) { "2025-12-30" in it }
        assertTrue(figures.toString(), figures.containsAll(listOf("2025-12-30", "2024-12-30")))
    }

    @Test
    fun unknownSecurityIsRefusedAndAFundHasNoKeyFigures() {
        // An ISIN absent from the server's data gives the refusal text instead of a page.
        val unknown = start(detailsIntent("SE9999999999"))
        assertTrue("Vi hittar inte värdepappret." in awaitTexts(unknown.window.decorView) { "Vi hittar inte värdepappret." in it })

        // A fund's page shows a last price but has no key figures or order book.
        val fund = start(detailsIntent("SE0005188836"))
        val texts = awaitTexts(fund.window.decorView) { "Senast betalt" in it }
        assertTrue(texts.toString(), "318,75 SEK" in texts)
        assertFalse(texts.toString(), "Nyckeltal" in texts)
        assertFalse(texts.toString(), "Orderdjup" in texts)
    }

    /**
     * Builds an explicit intent for the details activity, carrying the ISIN under
     * EXTRA_SECURITY_ID.
     */
    private fun detailsIntent(id: String) = Intent(RuntimeEnvironment.getApplication(), SecurityDetailsActivity::class.java)
        .putExtra(SecurityDetailsActivity.EXTRA_SECURITY_ID, id)

    /**
     * Sets the theme on the new instance before setup() runs onCreate, then returns the resumed
     * activity.
     */
    private fun start(intent: Intent): SecurityDetailsActivity =
        Robolectric.buildActivity(SecurityDetailsActivity::class.java, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()

    /**
     * Unlike a polling wait, runs the main looper once and then requires exactly one key figures
     * sheet among the nav host's children; single() throws if there are none or several.
     */
    private fun awaitSheet(activity: FragmentActivity): KeyFiguresBottomSheetFragment {
        val host = activity.supportFragmentManager.findFragmentById(R.id.nav_host_security_details) as NavHostFragment
        shadowOf(Looper.getMainLooper()).idle()
        return host.childFragmentManager.fragments.filterIsInstance<KeyFiguresBottomSheetFragment>().single()
    }
}
