/*
 * Tests option orders from the options screen through to the bank's registration, against a bank
 * server started for each test with the customer logged in during setUp. openOrder taps an option,
 * picks an entry in the dialog that follows and builds the trading screen from the intent the
 * options screen starts. enter fills in the quantity and price and continues. refusal waits for
 * the bank's error dialog, closes it and returns its texts. The tests check the approval's amounts
 * and the registered order, the bank's refusals of bad input, and an account without an options
 * agreement.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.options

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.array
import bankserver.obj
import bankserver.objects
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
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.securities.awaitTexts
import se.belleto.calritix.feature.savingsinvestments.securities.clickText
import se.belleto.calritix.feature.savingsinvestments.securities.texts
import se.belleto.calritix.feature.savingsinvestments.securities.trading.SecurityTradingActivity

/** The option order: an option tapped on the options screen, issued or closed as a covered call on an account, approved. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class OptionOrderTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE)
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /** The options screen, a tap on [option] and the choice [choice]: the option order's input in the trading. */
    private fun openOrder(option: String, choice: Int): SecurityTradingActivity {
        val options = Robolectric.buildActivity(OptionsActivity::class.java, Intent(RuntimeEnvironment.getApplication(), OptionsActivity::class.java))
        options.get().setTheme(R.style.OakAppTheme)
        val root = options.setup().get().window.decorView
        // Waiting for the option's text means the options list has loaded before it is tapped.
        awaitTexts(root) { option in it }
        clickText(root, option)
        // The tap opens an AlertDialog list of actions, and the cast fails the test if the latest
        // dialog is of another kind.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The wait is on the first entry's text, so the list is filled before an entry is clicked.
        awaitTexts(dialog.window!!.decorView) { "Utfärda köpoption" in it }
        // Clicks entry number choice with the view the adapter gives for it. In these tests, 0
        // issues a call and 1 buys one back.
        dialog.listView.performItemClick(dialog.listView.adapter.getView(choice, null, dialog.listView), choice, choice.toLong())
        // The choice starts the trading screen. Its intent is taken from the options activity and
        // used to build that screen.
        val intent = shadowOf(options.get()).nextStartedActivity
        assertEquals(SecurityTradingActivity::class.java.name, intent?.component?.className)
        val trading = Robolectric.buildActivity(SecurityTradingActivity::class.java, intent)
        trading.get().setTheme(R.style.OakAppTheme)
        return trading.setup().get()
    }

    private fun enter(root: View, quantity: String, price: String) {
        root.findViewById<EditText>(R.id.quantityInput).setText(quantity)
        root.findViewById<EditText>(R.id.priceInput).setText(price)
        // Fortsätt sends the input on, and the answer is either the approval or a refusal dialog.
        clickText(root, "Fortsätt")
    }

    /** The bank's refusal shown in a new dialog holding [message] (waited for), closed; its texts. */
    private fun refusal(message: String): String {
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var texts = emptyList<String>()
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            // Only a showing dialog counts, so a dialog closed earlier is never read.
            val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
            texts = dialog?.window?.decorView?.let(::texts).orEmpty()
            // message is matched as part of a text, so a fragment of a longer message is enough.
            if (texts.any { message in it }) {
                // Closing the dialog and idling lets the next call wait for a new dialog instead
                // of finding this one.
                dialog!!.dismiss()
                shadowOf(Looper.getMainLooper()).idle()
                return texts.joinToString()
            }
            Thread.sleep(20)
        }
        // The error carries the last texts read, which are empty if no dialog was showing.
        throw AssertionError("no refusal \"$message\" in $texts")
    }

    @Test
    fun anOptionTappedIsIssuedAsACoveredCallOnTheAccountAndTheBankRegistersTheApprovedOrder() {
        val trading = openOrder("ERICB7A115", 0)
        val root = trading.window.decorView
        // Amounts are formatted with no-break spaces. Replacing them with plain spaces lets the
        // expected strings use ordinary spaces.
        val input = awaitTexts(root) { "Investeringssparkonto" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(input.toString(), input.containsAll(listOf("Utfärda köpoption", "Ericsson B köpoption 115 jan 2027", "Köp 1,60 · Sälj 1,70 SEK")))

        // One contract (100 options) at 1,70: 170 kr, less the least courtage, 39 kr.
        enter(root, "1", "1,70")
        val approval = awaitTexts(root) { "Godkänn" in it }.map { it.replace('\u00a0', ' ') }
        assertTrue(approval.toString(), approval.containsAll(listOf("1 kontrakt", "1,70", "170,00 SEK", "39,00 SEK", "131,00 SEK", "8105-9 941 234 567-8")))

        clickText(root, "Godkänn")
        // The confirmation is a new dialog, shown once the bank has answered.
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        var confirmed = emptyList<String>()
        // Polls until the registration text is there or AWAIT_MILLIS pass. Sleeping before each
        // idle gives the bank's answer time to arrive.
        while ("Ordern är registrerad" !in confirmed && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
            confirmed = ShadowDialog.getLatestDialog()?.window?.decorView?.let(::texts).orEmpty()
        }
        // If the loop timed out, this assertion fails and shows the texts last seen.
        assertTrue(confirmed.toString(), "Utfärdande av köpoption" in confirmed)
        // single() fails unless exactly one option order is on the portfolio.
        val order = server.state.customerByPersonalNumber("19800101-0012")!!.objects("portfolios").first { it.str("id") == "pf-anna-1" }
            .objects("optionOrders").single()
        assertEquals("REGISTERED", order.str("status"))
        assertEquals("ISSUE_COVERED_CALL", order.str("transactionType"))
        assertEquals("opt-eric-7a115", order.str("optionId"))

        clickText(ShadowDialog.getLatestDialog().window!!.decorView, "Klar")
        // Klar closes the trading screen.
        assertTrue(trading.isFinishing)
    }

    @Test
    fun theBankRefusesAnOrderWithoutQuantityPriceCoverOrIssuedContracts() {
        var root = openOrder("ERICB7A115", 0).window.decorView
        awaitTexts(root) { "Investeringssparkonto" in it }
        enter(root, "0", "1,70")
        // A quantity of 0 with a valid price gives the quantity message.
        refusal("Ange hur många kontrakt du vill utfärda, minst 1.")
        enter(root, "1", "")
        // An empty price with a valid quantity gives the price message.
        refusal("Ange en kurs per option större än 0.")
        // Anna's 100 Ericsson B shares cover one contract.
        enter(root, "2", "1,70")
        // The wait matches only the message's end, and the full text with its counts is checked
        // next.
        val cover = refusal("kontrakt (100 aktier ett kontrakt).")
        assertTrue(cover, "Du har 100 aktier i Ericsson B på kontot och kan utfärda högst 1 kontrakt (100 aktier ett kontrakt)." in cover)

        // Closing a call never issued on the account.
        root = openOrder("ERICB7A110", 1).window.decorView
        // Both texts are awaited, so the buyback's title and the account are shown before any
        // input.
        awaitTexts(root) { "Återköp köpoption" in it && "Investeringssparkonto" in it }
        enter(root, "1", "4,20")
        refusal("Du har 0 utfärdade kontrakt av optionen på kontot.")
    }

    @Test
    fun anAccountChosenWithoutAnOptionsAgreementIsRefused() {
        // A custody account of Anna's beside her ISK, without an options agreement.
        server.state.customerByPersonalNumber("19800101-0012")!!.array("portfolios").add(
            obj("id" to "pf-anna-depot", "type" to "DEPOT", "accountNumber" to "8105-9 943 456 789-0", "name" to "Aktiedepå", "cash" to 10000)
        )
        // The depot was added to the server record before the screen opens, so the account list
        // shows it beside the first account.
        val trading = openOrder("ERICB7A115", 0)
        val root = trading.window.decorView
        awaitTexts(root) { "Investeringssparkonto" in it }
        // Tapping the shown account's name opens the account picker.
        clickText(root, "Investeringssparkonto")
        // The picker's heading and the added account are awaited together.
        val accounts = awaitTexts(root) { "Aktiedepå" in it && "Dina konton" in it }
        assertTrue(accounts.toString(), accounts.containsAll(listOf("Välj konto", "Investeringssparkonto", "Aktiedepå")))
        clickText(root, "Aktiedepå")
        // The input is shown again with the depot chosen, and the order is entered on that
        // account.
        awaitTexts(root) { "Aktiedepå" in it && "Fortsätt" in it }
        enter(root, "1", "1,70")
        refusal("Kontot saknar avtal för handel med optioner. Kontakta ditt bankkontor för att teckna ett.")
    }
}
