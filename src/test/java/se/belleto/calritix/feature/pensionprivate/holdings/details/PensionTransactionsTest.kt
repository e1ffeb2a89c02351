/*
 * Drives the pension holdings screen under Robolectric against a fresh BankServer with a private
 * customer's session. Each test opens a pension, switches to its transactions tab and reads the
 * visible texts. Helpers click real views and then idle the main looper. The package's await polls
 * the visible texts until a condition holds and returns them for the assertions. Filter chips are
 * driven through the choice dialog each chip opens, and one test checks TransactionsAdapter on its
 * own, with no screen or server. setUp starts a server and session for every test, and tearDown
 * clears the session store and stops the server.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.details

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import bankserver.AWAIT_MILLIS
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.await
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity
import se.belleto.calritix.feature.pensionprivate.tap
import se.belleto.calritix.feature.pensionprivate.texts
import se.belleto.calritix.feature.pensionprivate.views
import se.belleto.calritix.savingsinvestments.ui.adapter.TransactionsAdapter
import se.belleto.calritix.savingsinvestments.ui.model.TransactionGroupUiModel
import se.belleto.calritix.savingsinvestments.ui.model.TransactionUiModel
import se.belleto.calritix.savingsinvestments.ui.model.UserSelectedFilters

/** A pension's tab "Transaktioner": the bank's transactions of the pension, page by page, and their filter. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionTransactionsTest {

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
    fun theTabListsThePensionsTransactionsNewestFirstPageByPage() {
        val activity = openTransactions()
        // The oldest is on the bank's second page: the list asked for it when its last row showed.
        val texts = await(activity) { "Datum\n2025-09-30" in it }
        val dates = texts.filter { it.startsWith("Datum\n") }
        // 14 is the count across both of the bank's pages, so a page that never loads, or a row
        // shown twice, changes it. The texts are passed as the failure message so the screen's
        // content shows.
        assertEquals(texts.toString(), 14, dates.size)
        // The dates share the "Datum\n" prefix and are written year first, so plain string order
        // is date order. sortedDescending must leave the list as it is for newest first to hold.
        assertEquals(dates.sortedDescending(), dates)
        // Amounts as the app shows money: two decimals, grouped ("−42,50 kr", not "−42,5 kr").
        assertTrue(texts.toString(), texts.containsAll(listOf("Insättning", "Sparbanken Global Index", "Typ\nKöp", "1 000,00 kr", "\u22125 000,00 kr", "\u221242,50 kr", "Datum", "Typ", "Detaljer")))
    }

    @Test
    fun theChipsFilterOnWhatTheBankOffersAndTheFilterIsCleared() {
        val activity = openTransactions()
        await(activity) { "Datum\n2025-09-30" in it }

        choose(activity, R.id.chip_transaction_type, "Förvaltningsavgift")
        // Only the type filter is set, so two rows remain, and the type chip then shows the chosen
        // type instead of its label.
        var texts = await(activity) { rows(it).size == 2 }
        assertEquals(texts.toString(), listOf("Datum\n2026-09-30", "Datum\n2025-09-30"), rows(texts))
        assertTrue("Förvaltningsavgift" in chipTexts(activity))

        // The date filter is added to the type filter, not put in its place: one row remains, and
        // the date chip shows the chosen year as a from–to range.
        choose(activity, R.id.chip_transaction_date, "2025")
        texts = await(activity) { rows(it).size == 1 }
        assertEquals(listOf("Datum\n2025-09-30"), rows(texts))
        assertTrue(chipTexts(activity).toString(), "2025-01-01 - 2025-12-31" in chipTexts(activity))

        // No such transaction in 2025: the list says the filter found none.
        choose(activity, R.id.chip_transaction_type, "Avkastningsskatt")
        texts = await(activity) { "Inga transaktioner matchar ditt filter." in it }
        assertTrue(rows(texts).isEmpty())

        choose(activity, R.id.chip_transaction_details, "Sparbanken Räntefond")
        views(activity.window.decorView).first { it.id == R.id.clear_filters_button }.performClick()
        // Clearing brings back all 14 rows, and chipTexts, read in date, type, details order,
        // shows each chip's plain label again.
        texts = await(activity) { rows(it).size == 14 }
        assertEquals(14, rows(texts).size)
        assertEquals(listOf("Datum", "Typ", "Detaljer"), chipTexts(activity))
    }

    @Test
    fun aPensionTheBankNoLongerHasShowsItsRefusal() {
        val activity = openPension()
        // The first pension in the customer's list at the bank is removed after the overview has
        // loaded it, so only the tab's own request finds it missing.
        server.state.customerByPersonalNumber("19800101-0012")!!.getAsJsonArray("pensions").remove(0)
        tapTab(activity, "Transaktioner")
        val dialog = awaitDialog()
        assertTrue(texts(dialog.window!!.decorView).toString(), "Pensionen finns inte." in texts(dialog.window!!.decorView))
    }

    @Test
    fun aLaterPageThatComesBackEmptyLeavesTheRowsWithoutSayingThereAreNone() {
        val adapter = TransactionsAdapter {}
        val row = TransactionUiModel(transactionId = "t-1", transactionDate = "2026-09-30", description = "Insättning")
        // One group of one row is shown with the flag true. The second call passes an empty page
        // with false, and the item count must not change: the row stays and no empty-message item
        // is added.
        adapter.showTransactions(listOf(TransactionGroupUiModel(listOf(row))), UserSelectedFilters(), true)
        val shown = adapter.itemCount
        adapter.showTransactions(emptyList(), UserSelectedFilters(), false)
        assertEquals(shown, adapter.itemCount)
    }

    private fun openPension(): PensionHoldingsActivity {
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(activity) { "Pensionssparande" in it }
        tap(activity, "Pensionssparande")
        await(activity) { "Transaktioner" in it }
        return activity
    }

    private fun openTransactions(): PensionHoldingsActivity = openPension().also { tapTab(it, "Transaktioner") }

    /** A tap on the pension's tab [label]. */
    private fun tapTab(activity: PensionHoldingsActivity, label: String) {
        // The tab row is picked by id among the window's TabLayouts, and the tab by its text;
        // first throws if no tab has that label.
        val tabs = views(activity.window.decorView).filterIsInstance<TabLayout>().first { it.id == R.id.pension_details_tabs }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == label }.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * A row's date cell reads "Datum", a line break and the date, while the date chip reads
     * "Datum" alone, so this prefix counts rows and skips the chip.
     */
    private fun rows(texts: List<String>) = texts.filter { it.startsWith("Datum\n") }

    private fun chipTexts(activity: PensionHoldingsActivity): List<String> =
        listOf(R.id.chip_transaction_date, R.id.chip_transaction_type, R.id.chip_transaction_details)
            .map { id -> activity.findViewById<TextView>(id).text.toString() }

    /** Taps the chip [chipId] and picks [label] among the choices it offers. */
    private fun choose(activity: PensionHoldingsActivity, chipId: Int, label: String) {
        activity.findViewById<View>(chipId).performClick()
        val list = (awaitDialog() as AlertDialog).listView
        // The item's toString is matched to the label; first throws NoSuchElementException when
        // the chip does not offer that choice.
        val position = (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == label }
        // performItemClick needs a row view, so one is made with getView for that position. The
        // dialog's item listener then gets the position and id a real tap would give.
        list.performItemClick(list.adapter.getView(position, null, list), position, list.adapter.getItemId(position))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun awaitDialog(): android.app.Dialog {
        // Polls on wall-clock time. Each round idles the main looper and returns the newest dialog
        // if it is showing, otherwise it sleeps 20 ms so background work can post back.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { return it }
            Thread.sleep(20)
        }
        // Once AWAIT_MILLIS has passed, the newest dialog is returned whatever its state, and the
        // caller's assertion decides.
        return ShadowDialog.getLatestDialog()
    }
}
