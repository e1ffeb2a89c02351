/*
 * Tests buying a pension's allocation from its overview, against a `BankServer` started for each
 * test with a private customer's session. `openForm` walks from the holdings page to the buy form,
 * and `chooseAccount` picks Lönekonto from the account list. The first test approves a buy, then
 * checks the account balance and the submitted orders in the server's JSON and on the "Ordrar"
 * tab. The second test checks the bank's refusals for a small amount, too large an amount and a
 * past day, and that the balance is left unchanged.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.details

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.byId
import bankserver.num
import bankserver.objects
import bankserver.startSession
import bankserver.str
import com.google.android.material.tabs.TabLayout
import java.math.BigDecimal
import java.util.Calendar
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
import se.belleto.calritix.feature.pensionprivate.type
import se.belleto.calritix.feature.pensionprivate.views

/**
 * "Köp enligt fördelning" on the overview of a pension the bank allows it for: the amount, drawn from an account, is
 * split by the allocation's shares and placed as buy orders once approved; the bank refuses an amount under the
 * pension's minimum or above the account's balance, and a day already past.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h3200dp")
class PensionBuyAccordingToAllocationTest {

    /**
     * Started in `setUp` and stopped in `tearDown`, so each test gets a server of its own.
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
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun theBuyApprovedDrawsTheAccountAndPlacesAnOrderAFundShownAmongThePensionsOrders() {
        val activity = openForm()
        type(activity, "Belopp", "1000")
        chooseAccount(activity)
        tap(activity, "Fortsätt")

        val confirmation = await(activity) { "Godkänn" in it }
        // The confirmation lists the amount, the timing, both funds with their shares 60 % and 40
        // %, the pension and the account.
        assertTrue(confirmation.toString(), confirmation.containsAll(listOf("1 000,00 kr", "Engångsköp så snart som möjligt",
            "Sparbanken Global Index", "60 %", "40 %", "Pensionssparande", "Lönekonto")))
        tap(activity, "Kostnader och avgifter")
        assertTrue("10 479 kr" in await(activity) { "10 479 kr" in it })
        // Back leaves the costs page; "Godkänn" must be showing again before it is tapped.
        activity.onBackPressedDispatcher.onBackPressed()
        await(activity) { "Godkänn" in it }

        tap(activity, "Godkänn")
        // The receipt is a dialog. `awaitDialog` hands back the latest dialog even if this text
        // never showed, and the following steps then fail on it.
        val dialog = awaitDialog { "Ditt köp för 1000 kr är lagt" in texts(it.window!!.decorView) }
        // Worked: the refusal test shows a starting balance of 24 350,75, and 1 000 drawn leaves
        // 23 350,75.
        assertEquals(BigDecimal("23350.75"), account().num("balance"))
        val placed = pension().objects("orders").filter { it.str("transactionType") == "BUY" && it.str("status") == "SUBMITTED" }
        // Every submitted buy on the pension must be named as listed, in this order.
        assertEquals(listOf("Sparbanken Global Index", "Sparbanken Global Index", "Sparbanken Räntefond"), placed.map { it.str("instrumentName") })

        // "Klar" in the receipt is clicked through its nearest parent with a click listener.
        views(dialog.window!!.decorView).first { it is android.widget.TextView && it.text.toString() == "Klar" }
            .let { generateSequence(it) { v -> v.parent as? android.view.View }.first { v -> v.hasOnClickListeners() } }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        await(activity) { "Ordrar" in it }
        // The details tabs are found by id, and the "Ordrar" tab is clicked through its view.
        val tabs = views(activity.window.decorView).filterIsInstance<TabLayout>().first { it.id == R.id.pension_details_tabs }
        (0 until tabs.tabCount).map { tabs.getTabAt(it)!! }.first { it.text == "Ordrar" }.view.performClick()
        // The orders tab gives the count of orders as "3 st".
        assertTrue("3 st" in await(activity) { "Sparbanken Räntefond" in it })
    }

    @Test
    fun theBankRefusesAnAmountUnderTheMinimumOrAboveTheBalanceAndADayPast() {
        val activity = openForm()
        // The account is chosen first, so each amount below is checked against its balance.
        chooseAccount(activity)
        type(activity, "Belopp", "50")
        tap(activity, "Fortsätt")
        // 50 is under the pension's minimum of 100 kr.
        assertTrue("Lägsta belopp är 100 kr." in await(activity) { "Lägsta belopp är 100 kr." in it })

        type(activity, "Belopp", "30000")
        tap(activity, "Fortsätt")
        // 30 000 is above the account's 24 350,75.
        assertTrue("Det finns inte tillräckligt med pengar på kontot." in await(activity) { "Det finns inte tillräckligt med pengar på kontot." in it })

        type(activity, "Belopp", "1000")
        tap(activity, "Välj datum")
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // Yesterday by the device's calendar; `updateDate` takes the 0-based month that
        // `Calendar.MONTH` gives.
        val yesterday = Calendar.getInstance().apply { add(Calendar.DAY_OF_MONTH, -1) }
        picker.updateDate(yesterday.get(Calendar.YEAR), yesterday.get(Calendar.MONTH), yesterday.get(Calendar.DAY_OF_MONTH))
        // The positive button sets the day on the form.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        tap(activity, "Fortsätt")
        val texts = await(activity) { "Välj en dag från och med i dag." in it }
        assertTrue(texts.toString(), "Välj en dag från och med i dag." in texts && "Godkänn" !in texts)
        // After the three refusals nothing has been drawn from the account.
        assertEquals(BigDecimal("24350.75"), account().num("balance"))
    }

    /**
     * Each step waits for its target text before tapping it, since the pages load from the bank.
     */
    private fun openForm(): PensionHoldingsActivity {
        val activity = Robolectric.buildActivity(PensionHoldingsActivity::class.java).setup().get()
        await(activity) { "Pensionssparande" in it }
        tap(activity, "Pensionssparande")
        await(activity) { "Köp enligt fördelning" in it }
        tap(activity, "Köp enligt fördelning")
        await(activity) { "Fortsätt" in it }
        return activity
    }

    /**
     * "Välj konto", then Lönekonto in the list of the accounts, once they are in: the list is made when it opens, so one
     * opened before the bank's accounts came is closed and opened again.
     */
    private fun chooseAccount(activity: PensionHoldingsActivity) {
        // Index of the first list item whose text starts with "Lönekonto". It is null when the
        // dialog is not an `AlertDialog` with a list, or when no such item is in it yet.
        fun lonekonto(dialog: android.app.Dialog) = (dialog as? AlertDialog)?.listView?.adapter
            ?.let { adapter -> (0 until adapter.count).firstOrNull { adapter.getItem(it).toString().startsWith("Lönekonto") } }
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var dialog: android.app.Dialog? = null
        while (dialog == null && System.currentTimeMillis() < deadline) {
            // A dialog left open by the previous try is dismissed, so the next tap opens a list
            // made afresh.
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.dismiss()
            tap(activity, "Välj konto")
            // Each try waits up to a second for Lönekonto in the list; the outer loop keeps trying
            // until `AWAIT_MILLIS`.
            val again = System.currentTimeMillis() + 1_000
            while (dialog == null && System.currentTimeMillis() < again) {
                shadowOf(Looper.getMainLooper()).idle()
                dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing && lonekonto(it) != null }
                Thread.sleep(20)
            }
        }
        // Throws if no list held Lönekonto before the deadline.
        val index = lonekonto(dialog!!)!!
        val list = (dialog as AlertDialog).listView
        // With a null view, `performItemClick` still calls the list's item click listener for that
        // position.
        list.performItemClick(null, index, index.toLong())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The server's stored customer JSON, which the tests read directly.
     */
    private fun customer() = server.state.customerByPersonalNumber("19800101-0012")!!

    private fun pension() = customer().byId("pensions", "pp-1")!!

    /**
     * The account whose balance is checked before and after the buy.
     */
    private fun account() = customer().objects("profiles").first().byId("accounts", "a-anna-1")!!

    /**
     * Returns the first showing dialog for which `done` holds. After the deadline it returns the
     * latest dialog anyway, whether or not `done` held.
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
