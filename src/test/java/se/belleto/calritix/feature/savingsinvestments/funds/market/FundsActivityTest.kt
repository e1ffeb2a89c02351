/*
 * Tests the fund market. With the SPI_funds_page_snp flag off, FundsActivity shows popular
 * filters. With the flag on, it shows categories, holdings, a calculator and a questions card. The
 * tests also cover FilteredSearchActivity's fund list with search and filters, and
 * FundDetailsActivity opened from that list. setUp starts an in-process bank server, clears
 * dismissed messages and starts a session for one fixture profile. tearDown resets the feature
 * flags, clears the session and stops the server, so a flag turned on in one test does not reach
 * the next. One test checks FundOverviewUiState's calculation directly, without any screen.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.market

import android.content.Intent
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
import se.belleto.calritix.feature.savingsinvestments.click
import se.belleto.calritix.feature.savingsinvestments.views
import se.belleto.calritix.feature.savingsinvestments.await
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.FundListNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.funds.filteredsearch.FilteredSearchActivity
import se.belleto.calritix.feature.fundDetail.FundDetailsActivity
import se.belleto.calritix.general.Session
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.ui.selection.OakCheckBox
import se.sparbankerna.calritix.R

/** The fund market: its popular filters open the fund list, which lists the bank's funds of that filter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class FundsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Dismissed messages live on the Session singleton and would otherwise carry over from one
        // test to the next.
        Session.getInstance().dismissedMessages.clear()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    @After
    fun tearDown() {
        // Resetting to an empty map turns off any flag a test switched on.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun popularFilterOpensTheFundListOfThatFilter() {
        val market = Robolectric.buildActivity(FundsActivity::class.java)
        market.get().setTheme(R.style.OakAppTheme)
        val marketRoot = market.setup().get().window.decorView
        await(marketRoot) { "Populära filter" in it && "Bäst 5 år" in it }

        click(marketRoot, "Bäst 5 år")
        // Tapping a filter starts FilteredSearchActivity. Robolectric does not start it, so its
        // intent is opened by hand with openList.
        val opened = shadowOf(market.get()).nextStartedActivity
        assertEquals(FilteredSearchActivity::class.java.name, opened.component?.className)
        assertEquals(FundListNavigation.Filter.PERFORMANCE_5_YEARS_FUNDS, FundListNavigation.getFilter(opened))

        val texts = await(openList(opened)) { "Spara Teknik" in it && "95,40" in it }
        // The bank's five best over five years: the short fixed income fund is not among them.
        assertFalse("Spara Räntefond Kort" in texts)
        // Counts names starting with "Spara " plus "Sparfond Global"; together they must be
        // exactly the five best funds.
        assertEquals(5, texts.count { it.startsWith("Spara ") || it == "Sparfond Global" })
    }

    @Test
    fun overviewShowsPopularCategoriesAndTheCalculator() {
        // The flag is turned on before the activity is built, so the screen shows the overview
        // with categories and calculator.
        featureFlags.update(mapOf("SPI_funds_page_snp" to true))
        val market = Robolectric.buildActivity(FundsActivity::class.java)
        market.get().setTheme(R.style.OakAppTheme)
        val root = market.setup().get().window.decorView
        // The bank's best over five years, and the calculator's default: 500 kr a month for 10 years at 7 %.
        await(root) { "Populära kategorier" in it && "Spara Teknik" in it && normalized(it).contains("85 526 kr") }

        // Lägst avgift swaps the category's funds: the low-fee fund shows and the technology fund
        // leaves.
        click(root, "Lägst avgift")
        val texts = await(root) { "Spara Räntefond Kort" in it && "Spara Teknik" !in it }
        // A fee beginning 0,15 is among the shown texts.
        assertTrue(texts.any { it.startsWith("0,15") })
    }

    @Test
    fun theChosenCategoryStaysWhenThePageIsShownAgain() {
        featureFlags.update(mapOf("SPI_funds_page_snp" to true))
        val market = Robolectric.buildActivity(FundsActivity::class.java)
        market.get().setTheme(R.style.OakAppTheme)
        val root = market.setup().get().window.decorView
        await(root) { "Spara Teknik" in it }
        click(root, "Lägst avgift")
        await(root) { "Spara Räntefond Kort" in it && "Spara Teknik" !in it }

        // Away to another app and back: the page is the one left, on the category chosen.
        market.pause().stop().restart().start().resume()
        val texts = await(root) { "Spara Räntefond Kort" in it }
        assertFalse("Spara Teknik" in texts)
    }

    @Test
    fun theChosenCategoryStaysCheckedWhenTheScreenTurns() {
        featureFlags.update(mapOf("SPI_funds_page_snp" to true))
        val market = Robolectric.buildActivity(FundsActivity::class.java)
        market.get().setTheme(R.style.OakAppTheme)
        await(market.setup().get().window.decorView) { "Spara Teknik" in it }
        click(market.get().window.decorView, "Lägst avgift")
        await(market.get().window.decorView) { "Spara Räntefond Kort" in it && "Spara Teknik" !in it }

        // recreate() builds a new activity instance, so the decor view is read again from
        // market.get() afterwards.
        market.recreate()
        val root = market.get().window.decorView
        val texts = await(root) { "Spara Räntefond Kort" in it }
        assertFalse("Spara Teknik" in texts)
        // Exactly one chip may be checked, and it must be the chosen category.
        val chips = views(root).filterIsInstance<com.google.android.material.chip.Chip>()
        assertEquals(listOf("Lägst avgift"), chips.filter { it.isChecked }.map { it.text.toString() })
    }

    @Test
    fun theCommonQuestionsCardOpensTheQuestionsAndAnswers() {
        featureFlags.update(mapOf("SPI_funds_page_snp" to true))
        val market = Robolectric.buildActivity(FundsActivity::class.java)
        market.get().setTheme(R.style.OakAppTheme)
        val root = market.setup().get().window.decorView
        await(root) { "Spara Teknik" in it }
        // The questions card sits at the end of the RecyclerView, so the list is scrolled to its
        // last item to bring it in.
        views(root).filterIsInstance<androidx.recyclerview.widget.RecyclerView>().first().run { scrollToPosition(adapter!!.itemCount - 1) }
        await(root) { "Vanliga frågor om fonder" in it }

        click(root, "Läs mer")
        // The questions open in a dialog, taken as the latest one Robolectric recorded.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()
        val texts = await(dialog.window!!.decorView) { "Vad är en fond?" in it }
        // Only the questions show, not the notes on how amounts are calculated.
        assertFalse("Så har vi räknat" in texts)
    }

    @Test
    fun yourFundsListsTheHeldFundsAtTheirValue() {
        featureFlags.update(mapOf("SPI_funds_page_snp" to true))
        val session = sessionStore.currentSession()
        // The session is restarted with a PortfolioHoldings link, so the overview has a link to
        // request the holdings from.
        sessionStore.start(session.copy(links = mapOf("PortfolioHoldings" to Link(HttpMethod.GET, "savings/portfolio/holdings"))))
        val market = Robolectric.buildActivity(FundsActivity::class.java)
        market.get().setTheme(R.style.OakAppTheme)
        val root = market.setup().get().window.decorView
        await(root) { "Dina fonder" in it }

        click(root, "Dina fonder")
        // Anna's fund at the bank's price (120.5 x 318.75), in kronor; her Ericsson shares are no fund.
        val texts = normalized(await(root) { "Sparbanken Global Index" in it })
        // normalized turns the no-break spaces of formatted amounts into plain ones. 120.5 ×
        // 318.75 = 38 409.375, shown as 38 409,38 kr.
        assertTrue(texts.toString(), "38 409,38 kr" in texts)
        assertFalse("Ericsson B" in texts)
    }

    @Test
    fun calculatorCompoundsMonthlySavingsAndTheLumpSum() {
        // Checks the values calculated() fills in from the four inputs.
        val state = FundOverviewUiState(monthlyAmount = 1000f, years = 20f, lumpSum = 10_000f, expectedReturn = 5f).calculated()
        assertEquals(432_337L, state.totalAmount)
        // potentialReturn is the total less what was paid in: the 10 000 lump sum plus 1 000 × 12
        // × 20 = 240 000.
        assertEquals(432_337L - 10_000 - 240_000, state.potentialReturn)
        // No return: what is paid in is what there is.
        assertEquals(0L, FundOverviewUiState(monthlyAmount = 500f, years = 2f, lumpSum = 0f, expectedReturn = 0f).calculated().potentialReturn)
    }

    @Test
    fun searchNarrowsTheListByName() {
        // ALL_FUNDS with no extra argument lists every fund the bank offers.
        val intent = FundListNavigation.createIntent(RuntimeEnvironment.getApplication(), FundListNavigation.Filter.ALL_FUNDS, null)
        val root = openList(intent)
        await(root) { "Spara Räntefond Kort" in it && "Spara Teknik" in it }

        // setQuery with submit false still narrows the list, so filtering follows the typed text
        // without a submit.
        views(root).filterIsInstance<androidx.appcompat.widget.SearchView>().first().setQuery("ränte", false)
        val texts = await(root) { "Spara Teknik" !in it }
        assertEquals(listOf("Spara Räntefond Kort"), texts.filter { it.startsWith("Spara ") })

        views(root).filterIsInstance<androidx.appcompat.widget.SearchView>().first().setQuery("obligation", false)
        // A query matching no fund name shows the empty-result message.
        await(root) { "Inga fonder matchar din sökning." in it }
    }

    @Test
    fun filtersNarrowTheListAndClearing() {
        val intent = FundListNavigation.createIntent(RuntimeEnvironment.getApplication(), FundListNavigation.Filter.ALL_FUNDS, null)
        val root = openList(intent)
        await(root) { "Spara Teknik" in it }

        click(root, "Filter")
        // The risk range in whole classes, as the app writes numbers.
        await(root) { "Vårt huvudutbud" in it && "Fondbolag" in it && "1 – 7" in it }
        // The Guidade fonder box is the first OakCheckBox that has a TextView with exactly that
        // text somewhere inside it.
        views(root).filterIsInstance<OakCheckBox>().first { cb -> views(cb).any { it is TextView && it.text == "Guidade fonder" } }.performClick()
        click(root, "Visa fonder")
        // The bank's guided funds only.
        var texts = await(root) { "Spara Försiktig Mix" in it && "Spara Teknik" !in it }
        // Only the three guided Spara funds remain after the filter is applied.
        assertEquals(setOf("Spara Global Indexnära", "Spara Räntefond Kort", "Spara Försiktig Mix"), texts.filter { it.startsWith("Spara ") }.toSet())

        click(root, "Filter")
        await(root) { "Vårt huvudutbud" in it }
        // The clear action is a menu item of the hosting activity, reached through the context of
        // the first view whose context is an Activity.
        shadowOf(views(root).first { it.context is android.app.Activity }.context as android.app.Activity)
            .clickMenuItem(R.id.actionClear)
        click(root, "Visa fonder")
        texts = await(root) { "Spara Teknik" in it }
        // After clearing, all eight Spara funds show again.
        assertEquals(8, texts.count { it.startsWith("Spara ") })
    }

    @Test
    fun aFundOfTheListOpensItsPage() {
        val list = Robolectric.buildActivity(FilteredSearchActivity::class.java,
            FundListNavigation.createIntent(RuntimeEnvironment.getApplication(), FundListNavigation.Filter.ALL_FUNDS, null))
        list.get().setTheme(R.style.OakAppTheme)
        await(list.setup().get().window.decorView) { "Spara Teknik" in it }
        click(list.get().window.decorView, "Spara Teknik")

        // The fund page is built from the intent the list started for the tapped fund.
        val page = Robolectric.buildActivity(FundDetailsActivity::class.java, shadowOf(list.get()).nextStartedActivity)
        page.get().setTheme(R.style.OakAppTheme)
        // The fund as the bank's market knows it: its fee and risk, and it may be bought.
        val texts = await(page.setup().get().window.decorView) { "Om fonden" in it }
        assertTrue(texts.toString(), texts.containsAll(listOf("Spara Teknik", "1,1 %", "6 av 7", "Köp eller sälj")))
    }

    /**
     * Replaces no-break space U+00A0 and narrow no-break space U+202F with plain spaces. Number
     * formatting puts these characters in amounts such as 85 526 kr.
     */
    private fun normalized(texts: List<String>) = texts.map { it.replace('\u00a0', ' ').replace('\u202f', ' ') }

    /**
     * Opens the fund list with the given intent, themed before setup(), and returns its decor view
     * for text lookups.
     */
    private fun openList(intent: Intent): View {
        val list = Robolectric.buildActivity(FilteredSearchActivity::class.java, intent)
        list.get().setTheme(R.style.OakAppTheme)
        return list.setup().get().window.decorView
    }
}
