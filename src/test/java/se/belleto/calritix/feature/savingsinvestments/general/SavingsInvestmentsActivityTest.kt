/*
 * Tests the savings overview against a BankServer started fresh for each test, with a private
 * session for profile p-anna opened on it and cleared again afterwards. Each test builds the
 * activity with Robolectric, then polls its visible texts with awaitTexts until the bank's answer
 * has been drawn. It then asserts on that list, or on the activity the overview starts next. Tests
 * shape the data by changing the server's state, or by stopping the server, before the activity is
 * built, because the overview fetches as it starts.
 */
package se.belleto.calritix.feature.savingsinvestments.general

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import bankserver.AWAIT_MILLIS
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.feature.evtaren.EvtaRenActivity
import se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2
import bankserver.BankServer
import bankserver.startSession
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.formatAmount
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.menu.NavigationDrawerFragment

/** The savings and investments overview, opened from the drawer, with the bank's holdings. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class SavingsInvestmentsActivityTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Set before any activity is built, so code that reads ApplicationContext gets
        // Robolectric's application.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // The session store is shared state outside the test instance, so it is cleared here to
        // keep one test's session out of the next.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun drawerEntryShowsTheCustomersHoldingsAndTheirTotal() {
        // The intent comes from the drawer's own menu entry, so the overview opens as the drawer
        // would; single fails if the menu has no such entry or more than one.
        val entry = NavigationDrawerFragment.mainMenuFactory!!.createMainMenu().single { it.itemName == R.string.drawer_sni }
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java, entry.intent).setup().get()

        // Waiting for a holding's name means the holdings have been fetched and bound, not only
        // the page's fixed labels.
        val texts = awaitTexts(activity.window.decorView) { "Ericsson B" in it }

        // The bank values each holding at its price: 120,5 × 318,75 + 100 × 112,40 + 60 × 268,90 + 40 × 241,10.
        assertTrue(texts.toString(), texts.containsAll(listOf("Totalt värde", 75427.38.formatAmount(), "Investeringssparkonto", "Fondkonto")))
        // The −1 260 is one holding's change since purchase: 100 × 112,40 = 11 240 against the 12
        // 500 paid for it.
        assertTrue(texts.toString(), texts.containsAll(listOf("Sparbanken Global Index", "Ericsson B", 11240.0.formatAmount(), (-1260.0).formatAmount())))
        // The plus sign is added by the test, so formatAmount must give the bare number; 5 427,38
        // is the total 75 427,38 less the 70 000 paid for all four holdings.
        assertTrue(texts.toString(), "+" + 5427.38.formatAmount() + " sedan köp" in texts)
    }

    @Test
    fun menuOpensTheMoveOfHoldingsAndMonthlySavings() {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        awaitTexts(activity.window.decorView) { "Ericsson B" in it }
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // The whole menu is compared as one list, so adding, removing or reordering an item fails
        // here.
        assertEquals(listOf("Flytta innehav", "Månadssparande", "Bolagshändelser", "Dina bevakningar"), (0 until menu.size()).map { menu.getItem(it).title.toString() })

        // performIdentifierAction runs the activity's menu handling as a tap would;
        // nextStartedActivity then takes the intent off Robolectric's queue, so each check reads
        // only the newest start.
        menu.performIdentifierAction(R.id.menu_item_sni_transfer_holdings, 0)
        val move = shadowOf(activity).nextStartedActivity
        assertEquals(EvtaRenActivity::class.java.name, move.component?.className)
        // The theme is set before setup, which runs onCreate and inflates the layout with it.
        val evtaRen = Robolectric.buildActivity(EvtaRenActivity::class.java, move).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        val internal = evtaRen.getString(R.string.transfer_holdings_overview_transfer_internal)
        assertTrue(internal in awaitTexts(evtaRen.window.decorView) { internal in it })

        menu.performIdentifierAction(R.id.menu_item_sni_monthly_savings, 0)
        // Only the class name can be compared: the monthly savings screen is known here only by a
        // name string from the navigation constants.
        assertEquals(MonthlySavingsNavigation.MONTHLY_SAVINGS_ACTIVITY, shadowOf(activity).nextStartedActivity.component?.className)
    }

    /** "Dina bevakningar" (the dispatcher's case 3) opens the savings settings straight on Anna's alerts, as the bank keeps them. */
    @Test
    fun menuOpensTheSettingsOnYourAlerts() {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        awaitTexts(activity.window.decorView) { "Ericsson B" in it }
        activity.findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.menu_item_sni_your_alerts, 0)

        val started = shadowOf(activity).nextStartedActivity
        assertEquals(SniSettingsActivity2::class.java.name, started.component?.className)
        val settings = Robolectric.buildActivity(SniSettingsActivity2::class.java, started).apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        val texts = awaitTexts(settings.window.decorView) { "Ericsson B" in it && "Aktier" in it }
        // The alert's row starts with its condition and carries its level from the server's data.
        assertTrue(texts.toString(), texts.any { it.startsWith("Når eller överstiger") && "125" in it })
        // Straight on the alerts: the settings list (its LEI row) is not the screen, and back leaves the settings.
        assertTrue(texts.toString(), "LEI-nummer" !in texts)
        // Back goes through the dispatcher, and the looper is idled so its callback runs before
        // isFinishing is read.
        settings.onBackPressedDispatcher.onBackPressed()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(settings.isFinishing)
    }

    @Test
    fun customerWithoutHoldingAccountsIsToldSo() {
        // Removing the portfolios from the server's data before the activity is built leaves the
        // overview's fetch with no accounts; the page must show the empty text and no total.
        server.state.customerByPersonalNumber("19800101-0012")!!.remove("portfolios")
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()

        val none = activity.getString(R.string.sni_overview_no_holdings)
        val texts = awaitTexts(activity.window.decorView) { none in it }
        assertTrue(texts.toString(), none in texts && "Totalt värde" !in texts)
    }

    @Test
    fun overviewSaysSoWhenTheBankCannotAnswer() {
        // With the server stopped before the activity starts, every request of the overview fails,
        // and the page must show its error text.
        server.stop()
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()

        val error = activity.getString(R.string.sni_overview_error)
        assertTrue(error in awaitTexts(activity.window.decorView) { error in it })
    }

    /**
     * Polls until done accepts the texts or AWAIT_MILLIS pass, sleeping and idling the main looper
     * between reads so posted work runs. On timeout it returns the last texts instead of failing,
     * so callers' assertions print what was shown.
     */
    private fun awaitTexts(root: View, done: (List<String>) -> Boolean): List<String> {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var texts = texts(root)
        while (!done(texts) && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            texts = texts(root)
        }
        return texts
    }

    /**
     * Walks the tree depth first in child order. A view that is not VISIBLE is skipped along with
     * all its children, so texts inside a GONE or INVISIBLE container never count.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
