/*
 * Opens a fund order's details inside SavingsInvestmentsActivity by navigating with a
 * FundOrderUiModel built from the order stored at the server, then drives deletion through the
 * confirmation dialog and checks both the screen and the order's status at the server. openOrder
 * waits for the overview to load before navigating, and bankOrder reads the order back from the
 * server state. The private awaitTexts, awaitDialog, textView and texts helpers poll the main
 * looper and walk the view tree. Each test gets a fresh server and session from setUp, and
 * tearDown clears the session store before stopping the server.
 */
package se.belleto.calritix.savingsinvestments.fragment

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.objects
import bankserver.startSession
import bankserver.str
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
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderStatus
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.OrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.TransactionType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount
import se.belleto.calritix.savingsinvestments.ui.model.FundOrderUiModel
import se.belleto.calritix.savingsinvestments.ui.model.InstrumentDetail
import se.belleto.calritix.savingsinvestments.ui.model.Operation

/**
 * A fund order's details, opened in the savings graph as the investment account's order list opens them
 * (`toOrderDetailsFragment` with the order), and its deletion at the bank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class OrderDetailsFragmentTest {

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
    fun deletingAnOngoingOrderDeletesItAtTheBankAndClosesTheDetails() {
        // A SUBMITTED status with the default CANCEL operation is what makes the details offer the
        // delete button.
        val activity = openOrder("40021", OrderStatus.SUBMITTED)
        // Amounts are grouped with a non-breaking space.
        val texts = awaitTexts(activity.window.decorView) { "Ordernummer" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(texts.toString(), "40021" in texts && "Lagd" in texts && "1 500 kr" in texts)

        // The button is found by its exact text; the !! fails the test when it is not shown.
        textView(activity.window.decorView, "Ta bort")!!.performClick()
        confirmLatestDialog()
        // The order number label disappearing shows the details were closed after the deletion.
        awaitTexts(activity.window.decorView) { "Ordernummer" !in it }

        assertEquals("CANCELLED", bankOrder("40021").str("status"))
        // The current destination being the overview confirms the details fragment was left, not
        // merely emptied.
        assertTrue(navHost(activity).navController.currentDestination!!.id == R.id.savingsInvestmentsOverviewFragment)
    }

    @Test
    fun aCompletedOrderIsNotDeletedAndTheBankSaysWhy() {
        // The list still offered to delete it, but the bank has completed it since.
        val activity = openOrder("40007", OrderStatus.SUBMITTED)
        awaitTexts(activity.window.decorView) { "Ordernummer" in it }

        textView(activity.window.decorView, "Ta bort")!!.performClick()
        confirmLatestDialog()
        // The refusal is a second dialog, recognised by its title once the confirmation has been
        // accepted.
        val refusal = awaitDialog { it.window!!.decorView.let { v -> "Ordern kunde inte tas bort" in texts(v) } }
        assertTrue(texts(refusal.window!!.decorView).toString(),
            "Ordern är redan genomförd och kan inte tas bort." in texts(refusal.window!!.decorView))
        // The order's status at the server is unchanged by the refused deletion.
        assertEquals("COMPLETED", bankOrder("40007").str("status"))
    }

    @Test
    fun aFinishedOrderOffersNoDeletion() {
        // With no operation and a completed status, the details hide the delete button and show
        // the completion date taken from the stored order.
        val activity = openOrder("40007", OrderStatus.COMPLETED, operation = null)
        val texts = awaitTexts(activity.window.decorView) { "Ordernummer" in it }
        assertTrue(texts.toString(), "Genomförd" in texts && "2026-11-27" in texts && "Ta bort" !in texts)
    }

    private fun openOrder(id: String, status: OrderStatus, operation: Operation? = Operation.CANCEL): SavingsInvestmentsActivity {
        val activity = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        awaitTexts(activity.window.decorView) { "8105-9 941 234 567-8" in it }
        val order = bankOrder(id)
        val model = FundOrderUiModel(
            orderId = id.toDouble(),
            fundName = order.str("fundName"),
            type = "Köp",
            status = status,
            orderType = OrderType.valueOf(order.str("orderType")!!),
            transactionType = TransactionType.valueOf(order.str("transactionType")!!),
            amount = Amount(order.str("amount")!!.toDouble(), order.str("currency")),
            createdAt = order.str("createdAt"),
            completedAt = order.str("completedAt"),
            cancelledAt = null,
            deliveryType = R.string.investment_order_fee,
            prognosisOrderFee = 0.0,
            cutOffTime = order.str("cutOffTime"),
            instrumentDetail = InstrumentDetail(order.str("instrumentId"), order.str("currency")),
            operation = operation,
        )
        // Idling the main looper after navigate lets the fragment transaction and its first layout
        // run before the caller reads texts.
        navHost(activity).navController.navigate(R.id.toOrderDetailsFragment, OrderDetailsFragmentArgs(model).toBundle())
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Searches the fund orders of every portfolio of the test customer; single throws if the id is
     * missing or appears more than once.
     */
    private fun bankOrder(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.objects("portfolios")
        .flatMap { it.objects("fundOrders") }.single { it.str("id") == id }

    /**
     * The cast fails the test if the activity's primary navigation fragment is not a
     * NavHostFragment.
     */
    private fun navHost(activity: SavingsInvestmentsActivity) =
        activity.supportFragmentManager.primaryNavigationFragment as NavHostFragment

    /**
     * Waits for the delete confirmation by its question, presses its positive button, then idles
     * the looper so the app's response to the press runs before the caller continues.
     */
    private fun confirmLatestDialog() {
        val dialog = awaitDialog { "Ta bort ordern?" in texts(it.window!!.decorView) }
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Polls for up to AWAIT_MILLIS. Each round idles the main looper first so pending dialog shows
     * run, then checks only the latest dialog, which must be an AlertDialog that is showing and
     * passes done; otherwise it sleeps 20 ms. An earlier dialog is never returned once a newer one
     * exists, and a timeout throws instead of returning null.
     */
    private fun awaitDialog(done: (AlertDialog) -> Boolean): AlertDialog {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = ShadowDialog.getLatestDialog() as? AlertDialog
            if (dialog != null && dialog.isShowing && done(dialog)) return dialog
            Thread.sleep(20)
        }
        throw AssertionError("no dialog")
    }

    /**
     * Depth-first search in child order for the first TextView whose text equals text exactly;
     * unlike texts, it does not skip hidden views.
     */
    private fun textView(view: View, text: String): View? = when {
        view is TextView && view.text.toString() == text -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    /**
     * Tests done on the current texts before any wait, then sleeps 20 ms and idles the looper
     * until done holds or AWAIT_MILLIS pass. On timeout it returns the last texts without failing,
     * so callers must assert on the result.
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
     * Collects TextView texts in depth-first child order, which includes button labels because
     * Button extends TextView. A view that is not VISIBLE drops its whole subtree, and views that
     * are neither TextView nor ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
