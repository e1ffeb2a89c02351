/*
 * Tests the investment account screen under Robolectric against a BankServer seeded with a private
 * customer's accounts. Each test opens the activity from an intent, waits by polling the visible
 * texts of the view tree, clicks views found by their text, and checks what is shown or what the
 * server now stores. setUp starts the server, saves a data consent, starts a session with the same
 * profile id on both sides, and turns the new navigation on. Several tests change the account JSON
 * on the server before opening the activity, so the screen loads the changed data. Every waiting
 * helper loops over idle until its condition holds or AWAIT_MILLIS runs out, then throws an
 * AssertionError listing what was shown.
 */
package se.belleto.calritix.feature.investmentAccount

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.str
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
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
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datastorage.DataConsentPrefs
import se.belleto.calritix.core.datastorage.DataConsentStorage
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.InvestmentAccountNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity
import se.belleto.calritix.feature.savingsinvestments.securities.details.SecurityDetailsActivity
import se.belleto.calritix.feature.startpage.main.MainActivity
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.sparbankerna.calritix.R

/** The investment account: opened from its card on Home, the account as the bank keeps it, its tax prognosis, terms and renaming. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class InvestmentAccountActivityTest {

    /**
     * Created fresh in each setUp; tests edit its account JSON before opening the activity and
     * read it back afterwards.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Stores a consent timestamped now, with performance and marketing sharing both off.
        DataConsentStorage.save(DataConsentPrefs(System.currentTimeMillis(), performanceSharing = false, marketingSharing = false))
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The server session gets the same profile id that the UserSession below carries.
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE))
        // Both the feature flag and the navigation config are set before any activity is built.
        featureFlags.update(mapOf("sb-1638-LevelUpAppNavigation" to true))
        NavigationConfigs.ShowNewNavigation.setNewNavigationEnabled(true)
    }

    @After
    fun tearDown() {
        // The flag is set back to false rather than removed.
        featureFlags.update(mapOf("sb-1638-LevelUpAppNavigation" to false))
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theAccountOnHomeOpensWithItsValueHoldingsOrdersAndTaxPrognosis() {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The Home card is drawn with Compose, so it is found through semantics nodes rather than
        // TextViews.
        composeClick(home.window.decorView, "Investeringssparkonto")
        val started = shadowOf(home).nextStartedActivity
        assertEquals(InvestmentAccountActivity::class.java.name, started.component?.className)
        // The account is addressed by its navigation URI extra, not by a view state.
        assertEquals("investment-accounts/a-anna-isk", started.getStringExtra(InvestmentAccountNavigation.EXTRA_NAVIGATION_URI))

        val activity = open(started)
        val overview = await(activity) { "Likvida medel" in it }
        // Amounts go through formatAmount so they match the app's locale formatting rather than a
        // fixed string.
        assertTrue(overview.toString(), overview.containsAll(listOf("Investeringssparkonto", 64395.89.formatAmount(), 4250.0.formatAmount(), "Månadsspara")))

        // Tab 1 holds the holdings and tab 2 the orders, as the awaited texts show.
        selectTab(activity, 1)
        val holdings = await(activity) { "Sparfond Global" in it }
        assertTrue(holdings.toString(), holdings.containsAll(listOf(37665.89.formatAmount(), "Ericsson B", "200 st, anskaffningsvärde ${18300.0.formatAmount()}")))

        selectTab(activity, 2)
        val orders = await(activity) { "Köp Volvo B" in it }
        assertTrue(orders.toString(), orders.containsAll(listOf("Sälj Sparfond Sverige", "50 st à ${248.5.formatAmount()} · Aktiv")))

        // The ISK tax: a quarter of the four quarter values, 2.96 % of that as income, taxed at 30 %.
        selectTab(activity, 0)
        click(activity, "Skatteprognos")
        val tax = await(activity) { "Kapitalunderlag" in it }
        // 54 175 × 2,96 % = 1 603,58 as standard income, and 30 % of that is 481,07, shown as 481.
        assertTrue(tax.toString(), tax.containsAll(listOf("Beräknad skatt 2026", 54175.0.formatAmount(), "2,96 %", 1603.58.formatAmount(), 481.0.formatAmount())))
    }

    @Test
    fun theTaxPrognosisGlossaryExplainsItsTermsWithTheYearsStandardRate() {
        val activity = open(iskIntent())
        click(activity, "Skatteprognos")
        await(activity) { "Så räknas skatten" in it }
        // The glossary link is clicked through its clickable parent.
        clickIn(activity.window.decorView, "Ordlista")
        val glossary = await(activity) { "Kapitalunderlaget gånger schablonräntan." in it }
        assertTrue(glossary.toString(), glossary.containsAll(listOf("Kapitalunderlag", "Schablonränta",
            "Schablonräntan för 2026 är 2,96 %.", "Schablonintäkt", "Beräknad skatt 2026",
            "30 procent av schablonintäkten. Skatten dras i din deklaration.")))
        // The glossary takes the place of the calculation, so the calculation heading is gone
        // until back is pressed.
        assertTrue(glossary.toString(), "Så räknas skatten" !in glossary)
        (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        await(activity) { "Så räknas skatten" in it }
    }

    @Test
    fun aDepositOfTheYearCountsAQuarterInTheCapitalBasis() {
        val account = server.state.account(server.state.customerByPersonalNumber("19800101-0012")!!, "a-anna-isk")!!
        // Adds a deposit of the year to the account's transactions before the screen loads.
        account.getAsJsonArray("transactions").add(com.google.gson.JsonParser.parseString("""{"id": "t-isk-1", "date": "2026-03-02", "amount": 4000.0, "text": "Insättning"}"""))
        val activity = open(iskIntent())
        click(activity, "Skatteprognos")
        // 55 175 × 2,96 % = 1 633,18, and 30 % of that is 489,95, shown as 490.
        val tax = await(activity) { "Så räknas skatten" in it }
        // (51 200 + 53 400 + 55 100 + 57 000 + 4 000) / 4 = 55 175; 2.96 % of it, taxed at 30 %.
        assertTrue(tax.toString(), tax.containsAll(listOf(4000.0.formatAmount(), 55175.0.formatAmount(), 1633.18.formatAmount(), 490.0.formatAmount())))
    }

    @Test
    fun withoutTheBanksStandardRateThePrognosisAndItsGlossaryShowNone() {
        // Removes the standard rate from the account's tax info before the screen loads.
        server.state.account(server.state.customerByPersonalNumber("19800101-0012")!!, "a-anna-isk")!!
            .getAsJsonObject("iskTaxInfo").remove("flatRateTax")
        val activity = open(iskIntent())
        click(activity, "Skatteprognos")
        val prognosis = await(activity) { "Så räknas skatten" in it }
        // With the rate missing, no text may show the literal word null.
        assertTrue(prognosis.toString(), prognosis.none { it.contains("null") })
        clickIn(activity.window.decorView, "Ordlista")
        val glossary = await(activity) { "Kapitalunderlaget gånger schablonräntan." in it }
        // The term stays in the glossary, but the sentence giving the year's rate is left out.
        assertTrue(glossary.toString(), "Schablonränta" in glossary && glossary.none { it.startsWith("Schablonräntan för") })
    }

    @Test
    fun anAccountThatIsNoInvestmentAccountIsRefused() {
        // Opens the screen with a salary account's URI and id.
        val activity = open(
            InvestmentAccountNavigation.createInvestmentAccountIntent(
                RuntimeEnvironment.getApplication(), "investment-accounts/a-anna-1", "GET", "Lönekonto", "a-anna-1", true
            )
        )
        // The error banner shows and the overview never appears.
        await(activity) { activity.findViewById<View>(R.id.tdeErrorBanner).isShown }
        assertTrue("Likvida medel" !in texts(activity.window.decorView))
    }

    @Test
    fun theTermsAndAgreementsListTheAccountsDocumentsAsTheBankSortsThem() {
        val activity = open(iskIntent())
        click(activity, "Avtal och villkor")
        val terms = await(activity) { "Förköpsinformation" in it && "Investeringssparkonto" in it }
        // Checks order, not just presence: the list starts at the account heading, drops empty
        // texts and takes the first seven.
        assertEquals(
            listOf("Investeringssparkonto", "8214, 9 300 112-4", "Avtal", "Avtal om investeringssparkonto",
                "Villkor", "Villkor för investeringssparkonto", "Förköpsinformation"),
            terms.dropWhile { it != "Investeringssparkonto" }.filter { it.isNotEmpty() }.take(7)
        )
    }

    @Test
    fun anAccountWithoutDocumentsSaysSoUnderEachHeading() {
        // With legalDocuments removed, each heading shows the empty message.
        server.state.account(server.state.customerByPersonalNumber("19800101-0012")!!, "a-anna-isk")!!.remove("legalDocuments")
        val activity = open(iskIntent())
        click(activity, "Avtal och villkor")
        val terms = await(activity) { "Det finns inga dokument." in it }
        // Exactly two empty messages, one under each heading.
        assertEquals(2, terms.count { it == "Det finns inga dokument." })
        assertTrue(terms.toString(), "Villkor för investeringssparkonto" !in terms)
    }

    @Test
    fun renamingTheAccountKeepsTheNewNameAtTheBankAndShowsItOnTheAccount() {
        val activity = open(iskIntent())
        click(activity, "Byt namn på kontot")
        // The name field is prefilled with the current account name.
        val field = awaitField(activity)
        assertEquals("Investeringssparkonto", field.text.toString())
        field.setText("Mitt ISK")
        activity.findViewById<View>(R.id.primary_button).performClick()
        await(activity) { "Mitt ISK" in it && "Likvida medel" in it }
        // The new name is read back from the server account, not only from the screen.
        assertEquals("Mitt ISK", server.state.account(server.state.customerByPersonalNumber("19800101-0012")!!, "a-anna-isk")!!.str("name"))
    }

    @Test
    fun aBlankNameIsRefusedOnTheFieldAndTheAccountKeepsItsName() {
        val activity = open(iskIntent())
        click(activity, "Byt namn på kontot")
        // Whitespace alone counts as blank.
        awaitField(activity).setText(" ")
        activity.findViewById<View>(R.id.primary_button).performClick()
        // The field is looked up again after the wait, so the error is read from the field
        // currently shown.
        val refused = await(activity) { awaitField(activity).error != null }.let { awaitField(activity) }
        assertEquals("Ange ett namn på kontot.", refused.error?.toString())
        // The server keeps the old name.
        assertEquals("Investeringssparkonto", server.state.account(server.state.customerByPersonalNumber("19800101-0012")!!, "a-anna-isk")!!.str("name"))
    }

    @Test
    fun aHoldingsRowOpensItsSheetWhoseTradingLeadsToTheSecuritysPage() {
        val activity = open(iskIntent())
        selectTab(activity, 1)
        await(activity) { "Ericsson B" in it }
        // The row's TextView carries no click listener itself, so clickable walks up to the parent
        // that does.
        clickable(views(activity.window.decorView).first { it is TextView && it.text.toString() == "Ericsson B" && it.isShown }).performClick()
        // The price paid is 18 300 / 200 = 91,5, and the change is 22 480 − 18 300 = 4 180.
        val sheet = awaitSheet { "Anskaffningskurs" in it }
        // Bought 200 for 18 300 kr, worth 22 480 kr now (112,40 a share): the bank works out the price paid and the change.
        assertTrue(sheet.toString(), sheet.containsAll(listOf("Sedan köp", 4180.0.formatAmount(), 91.5.formatAmount(), "Antal", "200")))
        clickIn(sheetRoot(), "Köp eller sälj")
        awaitSheet { "Sälj" in it }
        // Buying leads to the security's own page, carrying the security id as an extra.
        clickIn(sheetRoot(), "Köp")
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SecurityDetailsActivity::class.java.name, started.component?.className)
        assertEquals("SE0000108656", started.getStringExtra(SecurityDetailsActivity.EXTRA_SECURITY_ID))
    }

    @Test
    fun aFundsSheetShowsTheFundsPriceFromTheBankAndLinksItsPage() {
        val activity = open(iskIntent())
        selectTab(activity, 1)
        await(activity) { "Sparfond Global" in it }
        clickable(views(activity.window.decorView).first { it is TextView && it.text.toString() == "Sparfond Global" && it.isShown }).performClick()
        val sheet = awaitSheet { "Mer om fonden" in it }
        // The price heading carries the date of the price from the bank.
        assertTrue(sheet.toString(), sheet.containsAll(listOf("Fondkurs (2026-12-14)", 312.58.formatAmount(), "Andelar")))
        clickIn(sheetRoot(), "Mer om fonden")
        val started = shadowOf(activity).nextStartedActivity
        // The target activity is checked by its class name string.
        assertEquals("se.belleto.calritix.feature.fundDetail.FundDetailsActivity", started.component?.className)
        assertEquals("F-GLOBAL", started.getStringExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode"))
    }

    @Test
    fun withNothingToTradeForAHoldingCanOnlyBeSoldOrSwitched() {
        // A balance of 0 leaves nothing to buy with.
        server.state.account(server.state.customerByPersonalNumber("19800101-0012")!!, "a-anna-isk")!!.addProperty("balance", 0)
        val activity = open(iskIntent())
        selectTab(activity, 1)
        await(activity) { "Sparfond Global" in it }
        clickable(views(activity.window.decorView).first { it is TextView && it.text.toString() == "Sparfond Global" && it.isShown }).performClick()
        awaitSheet { "Köp, sälj eller byt" in it }
        clickIn(sheetRoot(), "Köp, sälj eller byt")
        val choices = awaitSheet { "Byt fond" in it }
        // Only selling or switching are offered; no buy choice is shown.
        assertTrue(choices.toString(), "Sälj" in choices && "Köp" !in choices)
    }

    @Test
    fun theOverviewLinksToMonthlySavingsTransactionsPaymentsAndSearch() {
        val activity = open(iskIntent())
        // Each link starts an activity, and nextStartedActivity consumes that intent before the
        // next click.
        click(activity, "Månadsspara")
        shadowOf(activity).nextStartedActivity.let {
            assertEquals("se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity", it.component?.className)
            assertTrue(it.getBooleanExtra("extraMonthlySavingsSaveInFund", false))
            // Under the new navigation its bar's place is shown, which its drawer layout must take.
            val savings = Robolectric.buildActivity(MonthlySavingsActivity::class.java, it).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
            // It opens on the start of a saving in funds: the choice of how to pick the funds.
            val start = await(savings) { "Hur vill du välja fonder?" in it }
            // The monthly savings screen is built from the intent with the app theme set before
            // setup.
            assertTrue(start.toString(), start.containsAll(listOf("Starta månadssparande", "Våra basfonder", "Alla fonder")))
        }
        click(activity, "Transaktioner")
        shadowOf(activity).nextStartedActivity.let {
            assertEquals("se.belleto.calritix.feature.accountmanager.HistoricalTransactionActivity", it.component?.className)
        }
        click(activity, "Betala och överföra")
        shadowOf(activity).nextStartedActivity.let {
            assertEquals("se.belleto.calritix.feature.paymenttransfer.overview.PaymentOverviewActivity", it.component?.className)
        }
        val toolbar = activity.findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)
        // The search item is found by its title, and performItemAction runs it as a tap on the
        // menu would.
        val search = (0 until toolbar.menu.size()).map { toolbar.menu.getItem(it) }.first { it.title == "Sök" }
        (toolbar.menu as androidx.appcompat.view.menu.MenuBuilder).performItemAction(search, 0)
        shadowOf(activity).nextStartedActivity.let {
            assertEquals("se.belleto.calritix.feature.savingsinvestments.globalsearch.GlobalSearchActivity", it.component?.className)
        }
    }

    /**
     * Fails with a null pointer if no dialog has been shown.
     */
    private fun sheetRoot(): View = ShadowDialog.getLatestDialog().window!!.decorView

    /**
     * Polls the latest dialog's texts until done accepts them; a dialog without a window simply
     * waits for the next round.
     */
    private fun awaitSheet(done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            ShadowDialog.getLatestDialog()?.window?.decorView?.let { root -> texts(root).takeIf(done)?.let { return it } }
        }
        throw AssertionError("sheet not shown: " + ShadowDialog.getLatestDialog()?.window?.decorView?.let { texts(it) })
    }

    /** Clicks the row (or button) showing [text] in [root]. */
    private fun clickIn(root: View, text: String) {
        // first throws if no shown TextView has exactly this text.
        clickable(views(root).first { it is TextView && it.text.toString() == text && it.isShown }).performClick()
        idle()
    }

    /**
     * Checks the view itself, then each parent in turn; first throws if none has a click listener.
     */
    private fun clickable(view: View): View = generateSequence(view) { it.parent as? View }.first { it.hasOnClickListeners() }

    /**
     * findViewById may return null or a hidden field while the sheet opens, so the search repeats
     * until the field is shown or the deadline passes.
     */
    private fun awaitField(activity: Activity): EditText {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            activity.findViewById<EditText>(R.id.textInputField)?.takeIf { it.isShown }?.let { return it }
            idle()
        }
        throw AssertionError("no name field: " + texts(activity.window.decorView))
    }

    private fun iskIntent(): Intent = InvestmentAccountNavigation.createInvestmentAccountIntent(
        RuntimeEnvironment.getApplication(), "investment-accounts/a-anna-isk", "GET", "Investeringssparkonto", "a-anna-isk", true
    )

    /**
     * The theme is set on the activity before setup, so its views inflate with that theme.
     */
    private fun open(intent: Intent): Activity =
        Robolectric.buildActivity(InvestmentAccountActivity::class.java, intent).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()

    private fun click(activity: Activity, text: String) {
        await(activity) { text in it }
        // The TextView itself is clicked, so it must carry its own click listener.
        views(activity.window.decorView).first { it is TextView && it.text.toString() == text && it.isShown }.performClick()
        idle()
    }

    private fun selectTab(activity: Activity, index: Int) {
        // select() fires the tab listener, and idle runs the switch.
        activity.findViewById<TabLayout>(R.id.overviewTopTabsLayout).getTabAt(index)!!.select()
        idle()
    }

    /**
     * Returns the texts that satisfied done, so callers can assert on the same snapshot.
     */
    private fun await(activity: Activity, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            idle()
            val texts = texts(activity.window.decorView)
            if (done(texts)) return texts
        }
        throw AssertionError("not shown: " + texts(activity.window.decorView))
    }

    private fun idle() {
        // Runs pending main-looper work, then sleeps 20 ms to give work running off the main
        // thread time before the next poll.
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(20)
    }

    /**
     * Depth-first pre-order: each view comes before its children, in child order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Only shown views count; EditText is a TextView, so field contents are included.
     */
    private fun texts(view: View): List<String> =
        views(view).filter { it.isShown }.filterIsInstance<TextView>().map { it.text.toString() }

    /**
     * For each Compose root, gathers every semantics node level by level from the unmerged root;
     * ifEmpty returning null ends the sequence.
     */
    private fun nodes(root: View): List<SemanticsNode> = views(root).filterIsInstance<ViewRootForTest>().flatMap { compose ->
        generateSequence(listOf(compose.semanticsOwner.unmergedRootSemanticsNode)) { level ->
            level.flatMap { it.children }.ifEmpty { null }
        }.flatten().toList()
    }

    /**
     * A node with several text entries is joined with spaces; nodes without text give null.
     */
    private fun text(node: SemanticsNode): String? =
        if (node.config.contains(SemanticsProperties.Text)) node.config[SemanticsProperties.Text].joinToString(" ") { it.text } else null

    /** Clicks the nearest clickable node around the one showing [label], once Home shows it. */
    private fun composeClick(root: View, label: String) {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            // The label must equal the node's joined text exactly.
            val node = nodes(root).firstOrNull { text(it) == label }
            if (node != null) {
                // Walks up from the node to the first ancestor with a click action, and throws if
                // none has one.
                generateSequence(node) { it.parent }.first { it.config.contains(SemanticsActions.OnClick) }
                    .config[SemanticsActions.OnClick].action!!.invoke()
                idle()
                return
            }
            idle()
        }
        throw AssertionError("not on Home: $label")
    }
}
