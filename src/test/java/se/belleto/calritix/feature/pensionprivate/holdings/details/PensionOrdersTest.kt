/*
 * Checks a private pension's orders tab and deleting an order, against a bank server started for
 * each test. openOrders opens a pension and clicks its "Ordrar" tab. Tapping an order card opens
 * the order's page, and deleteAndConfirm taps delete, then waits for the confirming AlertDialog
 * and presses its positive button. Results are checked on screen and also in server.state's list
 * of orders for the pension, read through pension and orderIds. The refusal test changes an
 * order's status in server state after the order's page is shown, so only the delete request sees
 * the new status.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.details

import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.int
import bankserver.objects
import bankserver.startSession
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
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.await
import se.belleto.calritix.feature.pensionprivate.holdings.activity.PensionHoldingsActivity
import se.belleto.calritix.feature.pensionprivate.tap
import se.belleto.calritix.feature.pensionprivate.texts
import se.belleto.calritix.feature.pensionprivate.views

/** A private pension's tab "Ordrar": the bank's orders of the pension; an order not yet begun can be deleted. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionOrdersTest {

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
    fun aDeletedOrderIsGoneAtTheBankAndFromTheTab() {
        val activity = openOrders("IPS")
        // Before the deletion, the list header counts two ongoing orders.
        assertTrue(await(activity) { "Sparbanken Sverige" in it }.containsAll(listOf("Pågående ordrar", "2 st", "Sparbanken Global Index")))

        tap(activity, "Sparbanken Sverige")
        await(activity) { "Ordernummer" in it }
        deleteAndConfirm(activity)

        // The wait requires both the new count and the deleted order's card being gone, so it does
        // not read a list that is only half updated.
        val texts = await(activity) { "1 st" in it && "Sparbanken Sverige" !in it }
        assertTrue(texts.toString(), "Sparbanken Global Index" in texts && "Sparbanken Sverige" !in texts)
        // Only order 5103 is left at the bank, so 5102 was the order behind the tapped card.
        assertEquals(listOf(5103), orderIds("pp-2"))
    }

    @Test
    fun anOrderTheBankHasBegunIsRefusedAndKept() {
        val activity = openOrders("IPS")
        await(activity) { "Sparbanken Sverige" in it }
        tap(activity, "Sparbanken Sverige")
        await(activity) { "Ordernummer" in it }
        // Meanwhile the bank has begun to carry the order out.
        pension("pp-2").objects("orders").first { it.int("orderId") == 5102 }.addProperty("status", "RECEIVED")

        deleteAndConfirm(activity)

        // The refusal arrives as a dialog. awaitDialog idles until the latest dialog shows this
        // text or the time runs out.
        val dialog = awaitDialog { "Ordern har redan börjat genomföras och kan inte tas bort." in texts(it.window!!.decorView) }
        assertTrue(texts(dialog.window!!.decorView).toString(), "Ordern har redan börjat genomföras och kan inte tas bort." in texts(dialog.window!!.decorView))
        // After the refusal, both orders are still stored at the bank, in their original order.
        assertEquals(listOf(5102, 5103), orderIds("pp-2"))
    }

    @Test
    fun onlyAnOrderNotBegunOffersDeleteAndAnOccupationalPensionHasNoOrders() {
        // A pension kept at the newer platform: its page of orders, the completed one without "Ta bort".
        val activity = openOrders("Pensionssparande")
        // Waits for the completed order's fund card, which is tapped next.
        await(activity) { "Sparbanken Räntefond Kort" in it }
        // This pension's orders page has headings for both ongoing and completed orders.
        assertTrue(texts(activity.window.decorView).containsAll(listOf("Pågående ordrar", "Genomförda ordrar")))
        tap(activity, "Sparbanken Räntefond Kort")
        val texts = await(activity) { "Ordernummer" in it }
        // The order's number 5090 is shown, and no text anywhere on the page reads "Ta bort".
        assertTrue(texts.toString(), "5090" in texts && "Ta bort" !in texts)

        // Two back presses are needed: the first leaves the order's page, and the second leaves
        // the pension's page for the list.
        activity.onBackPressedDispatcher.onBackPressed()
        activity.onBackPressedDispatcher.onBackPressed()
        await(activity) { "Tjänstepension" in it }
        tap(activity, "Tjänstepension")
        await(activity) { "Detaljer" in it }
        // The occupational pension's tab bar has no orders tab.
        assertFalse(tabLabels(activity).toString(), "Ordrar" in tabLabels(activity))
    }

    private fun openOrders(pension: String): PensionHoldingsActivity {
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(activity) { pension in it }
        tap(activity, pension)
        // Waiting for "Ordrar" means the tab label exists before the tab bar is searched for it.
        await(activity) { "Ordrar" in it }
        val tabs = views(activity.window.decorView).filterIsInstance<TabLayout>().first { it.id == R.id.pension_details_tabs }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Ordrar" }.view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    private fun tabLabels(activity: PensionHoldingsActivity): List<String> {
        val tabs = views(activity.window.decorView).filterIsInstance<TabLayout>().first { it.id == R.id.pension_details_tabs }
        return (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() }
    }

    /** "Ta bort" on the order's page, then "Ta bort" in the question that follows. */
    private fun deleteAndConfirm(activity: PensionHoldingsActivity) {
        tap(activity, "Ta bort")
        // The dialog is cast to AlertDialog because getButton is needed to reach its buttons.
        val question = awaitDialog { "Ta bort ordern?" in texts(it.window!!.decorView) } as AlertDialog
        // The positive button confirms the deletion. Idling then lets the app handle the bank's
        // reply.
        question.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun pension(id: String) = server.state.customerByPersonalNumber("19800101-0012")!!.byId("pensions", id)!!

    /**
     * Order ids are kept in their stored order, so comparing them as a list also checks that
     * order.
     */
    private fun orderIds(pensionId: String) = pension(pensionId).objects("orders").map { it.int("orderId") }

    /**
     * Each round idles the main looper, then accepts the latest dialog only if it is showing and
     * passes done, and sleeps 20 ms between rounds. After AWAIT_MILLIS it returns the latest
     * dialog without checking it, and the caller's assertion then reports the failure.
     */
    private fun awaitDialog(done: (android.app.Dialog) -> Boolean): android.app.Dialog {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && done(it) }?.let { return it }
            Thread.sleep(20)
        }
        return ShadowDialog.getLatestDialog()
    }
}
