/*
 * Robolectric tests that drive the order status of a holding account, and they check both the
 * screens and the BankServer's stored portfolios. openOrderStatus goes from the savings overview
 * to the account page and taps "Orderstatus". It returns the activity and the decor view of the
 * order-status dialog fragment, and later lookups search that view. Order details open as further
 * dialog fragments, which dialog finds by type. confirm answers the confirmation with its positive
 * button. Removals are checked at the bank by reading the portfolio's orders from the server
 * state. One test changes an order in that state before confirming, to check that the removal is
 * refused.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.orders

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import se.belleto.calritix.common.PickerDialogFragment
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.HoldingAccountActivity

/** A holding account's order status from the account page: the lists, their filter, an order's page and its removal. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class OrderStatusTest {

    /**
     * Set by setUp, so each test gets its own server and server state.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        server.startSession("p-anna", CustomerType.PRIVATE)
    }

    @After
    fun tearDown() {
        // sessionStore is shared by all tests, so the session is cleared before the server that
        // issued it stops.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Reads the portfolio from the server's state, not from the app. single throws unless exactly
     * one portfolio has the id.
     */
    private fun portfolio(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.objects("portfolios").single { it.str("id") == id }

    /** The savings overview's row of Anna's [account], then the account's "Orderstatus": the order status shown. */
    private fun openOrderStatus(account: String): Pair<HoldingAccountActivity, View> {
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        click(await { shown(overview.window.decorView, account) })
        // The row's tap must have started HoldingAccountActivity. That activity is then built from
        // the same intent, so it gets the account's extras.
        val intent = shadowOf(overview).nextStartedActivity
        assertEquals(HoldingAccountActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(HoldingAccountActivity::class.java, intent).setup().get()
        click(await { shown(activity.window.decorView, "Orderstatus") })
        // The order status is shown in a dialog fragment, not in the activity's window, so its
        // decor view is what the tests search.
        return activity to await { dialog(activity, OrderStatusListFragment::class.java) }
    }

    private fun click(view: View) {
        // Goes up from the found text to the first clickable ancestor, which is the row. first
        // throws if there is none.
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    /**
     * Null while the fragment is missing, has no dialog yet, or is hidden. So await keeps waiting,
     * and a dismissed dialog counts as gone.
     */
    private fun dialog(activity: FragmentActivity, type: Class<out DialogFragment>): View? =
        activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()?.dialog?.window?.decorView
            ?.takeIf { it.isShown }

    /** Answers the shown confirmation with its positive button. */
    private fun confirm(activity: FragmentActivity) {
        // The first wait is for the confirmation fragment to have created its dialog. The cast
        // then gives the AlertDialog whose buttons can be reached.
        val confirmation = await {
            activity.supportFragmentManager.fragments.filterIsInstance<AlertDialogFragment>().firstOrNull()?.dialog as AlertDialog?
        }
        // The second wait is for the dialog to be showing. Before that, its positive button could
        // not be tapped.
        await { confirmation.takeIf { it.isShowing } }.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    @Test
    fun anOrderOfTheIskIsShownAndRemovedAtTheBank() {
        val (activity, list) = openOrderStatus("Investeringssparkonto")
        val texts = await { shownTexts(list).takeIf { "Ericsson B" in it } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Värdepapper", "Volvo B", "Fonder", "Sparbanken Global Index", "Lagd", "Mottagen")))

        click(shown(list, "Ericsson B")!!)
        // The takeIf waits until the removal button is on the page, so the details hold the loaded
        // order.
        val page = await { dialog(activity, OrderDetailsFragment::class.java)?.takeIf { shown(it, "Ta bort order") != null } }
        assertTrue(shownTexts(page).toString(), shownTexts(page).containsAll(listOf("Aktiv order", "Order 451207", "Investeringssparkonto", "62,50", "Ordern har inga avslut.")))
        click(shown(page, "Ta bort order")!!)
        confirm(activity)

        // Checked in the server's state, so the removal reached the bank: the portfolio keeps one
        // order.
        await { portfolio("pf-anna-1").objects("orders").takeIf { it.size == 1 } }
        // true.takeIf turns the condition into a non-null value, so await waits until the details
        // dialog is gone.
        await { true.takeIf { dialog(activity, OrderDetailsFragment::class.java) == null } }
        // The list reloads without the removed order while still showing the other ones.
        val after = await { shownTexts(list).takeIf { "Volvo B" in it && "Ericsson B" !in it } }
        assertTrue(after.toString(), "Sparbanken Global Index" in after)
    }

    @Test
    fun aPartlyTradedOrderOffersNoRemoval() {
        val (activity, list) = openOrderStatus("Investeringssparkonto")
        click(await { shown(list, "Volvo B") })
        val page = await { dialog(activity, OrderDetailsFragment::class.java)?.takeIf { shown(it, "Delvis avslutad") != null } }
        // 5 of 20 traded: 15 remain, and the bank gives no removal.
        assertTrue(shownTexts(page).toString(), shownTexts(page).containsAll(listOf("Avslut", "15 st", "2026-12-11 10:02")))
        // The partly traded order's page never offers the removal button.
        assertNull(shown(page, "Ta bort order"))
    }

    @Test
    fun aFundOrderCompletedIsNoLongerRemoved() {
        val (activity, list) = openOrderStatus("Fondkonto")
        // Waits for the fund orders to load before tapping a row.
        await { shown(list, "Genomförd") }
        click(shown(list, "Sälj")!!)
        val sale = await { dialog(activity, OrderDetailsFundFragment::class.java) }
        // Passes if the removal button is missing, or if it is in the layout but not shown.
        assertFalse(shown(sale, "Ta bort order")?.isShown == true)
        assertTrue(shownTexts(sale).toString(), shownTexts(sale).containsAll(listOf("Fondkonto", "Till konto", "Privatkonto", "Andelar", "10")))
        // The sale's dialog is dismissed, so the next lookup by type finds the buy order's dialog
        // and not this one.
        activity.supportFragmentManager.fragments.filterIsInstance<OrderDetailsFundFragment>().single().dismiss()

        click(await { shown(list, "Köp") })
        // The takeIf waits for the buy order's status, so the sale's dialog, which is still
        // closing, is not taken by mistake.
        val buy = await { dialog(activity, OrderDetailsFundFragment::class.java)?.takeIf { shown(it, "Mottagen") != null } }
        assertTrue(shownTexts(buy).toString(), shownTexts(buy).containsAll(listOf("Från konto", "Privatkonto", "Till fond", "Sparbanken Sverige", "500,00 kr")))
        // Meanwhile the bank has carried it out: the removal is refused and the order kept.
        val order = portfolio("pf-anna-2").objects("fundOrders").first { it.str("id") == "40031" }
        // The status changes after the page showed the order as received, so the app still offers
        // the removal that the bank is about to refuse.
        order.addProperty("status", "COMPLETED")
        click(shown(buy, "Ta bort order")!!)
        confirm(activity)

        // The refusal opens a new dialog. The newest dialog is waited for until it shows the
        // bank's message.
        await { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && "Ordern är redan genomförd och kan inte tas bort." in shownTexts(it.window!!.decorView) } }
        // The order the server keeps still has its completed status.
        assertEquals("COMPLETED", order.str("status"))
    }

    @Test
    fun theFilterShowsTheOrdersOfTheInstrumentChosen() {
        val (activity, list) = openOrderStatus("Investeringssparkonto")
        // The filter is open: its line, and the instrument and dates it may change.
        await { shown(list, "Alla värdepapper, 2026-12-10 – ${java.time.LocalDate.now()}") }
        // Found by id and waited for until it is visible, since the filter opens along with the
        // list.
        click(await { list.findViewById<View>(R.id.order_status_filter_instrument)?.takeIf { it.isShown } })
        // The picker is a child fragment of another fragment. So each fragment's child manager is
        // searched, and the first picker dialog found is used.
        val picker = await { activity.supportFragmentManager.fragments.firstNotNullOfOrNull { f ->
            f.childFragmentManager.fragments.filterIsInstance<PickerDialogFragment>().firstOrNull()?.dialog as AlertDialog? } }
        // Waits until the picker shows its three entries, then taps position 2, the third one.
        await { picker.takeIf { it.isShowing && it.listView.adapter.count == 3 } }.listView.performItemClick(null, 2, 2)

        val texts = await { shownTexts(list).takeIf { "Ericsson B" !in it && "Volvo B" in it } }
        // A securities row's text begins with the instrument's name, followed by more after a
        // comma.
        assertTrue(texts.toString(), texts.any { it.startsWith("Volvo B, ") })
        // Only the securities are narrowed: the fund order stays in the list.
        assertTrue(texts.toString(), "Sparbanken Global Index" in texts)
    }
}
