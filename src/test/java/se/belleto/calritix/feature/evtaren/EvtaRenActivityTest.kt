/*
 * Tests the holdings transfer activity in Robolectric against a BankServer whose customer
 * portfolios and external transfers the tests read. setUp starts a security-token session for one
 * customer, opens the activity by its class name through Navigator, and waits for the overview.
 * The tests then choose accounts through picker dialogs, type amounts, and tap buttons by their
 * visible text. Each step waits with await() on the shown texts and on the loading indicator being
 * hidden. Results are checked in the confirmation dialog's texts and then in the bank's stored
 * portfolios or external transfers.
 */
package se.belleto.calritix.feature.evtaren

import android.app.Activity
import android.app.Dialog
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.num
import bankserver.objects
import bankserver.str
import java.time.Duration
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
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethod
import se.belleto.calritix.core.datamodels.auth.AuthenticationMethodCode
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.sparbankerna.calritix.R

/** Moving funds between the customer's own accounts (the accounts chosen, the preliminary tax, the move made at the bank), and the move from another distributor (the distributor, the accounts, what moves, asked of the bank). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class EvtaRenActivityTest {

    private lateinit var server: BankServer
    private lateinit var activity: Activity
    /**
     * The personal number of the session's customer, used to read that customer's portfolios and
     * external transfers.
     */
    private val anna = "19800101-0012"

    @Before
    fun setUp() {
        server = BankServer.start()
        val session = server.state.newSession(server.state.customerByPersonalNumber(anna)!!, "securitytoken")
        sessionStore.start(
            UserSession(
                token = session.token, userId = "100123", profileId = session.profileId,
                authenticationMethod = AuthenticationMethod(AuthenticationMethodCode.SECURITY_TOKEN)
            )
        )
        // The activity is named by its class name string and resolved through Navigator.
        val intent = Navigator.createIntent(RuntimeEnvironment.getApplication(), "se.belleto.calritix.feature.evtaren.EvtaRenActivity")
        activity = Robolectric.buildActivity(EvtaRenActivity::class.java, intent)
            .apply { get().setTheme(R.style.OakAppTheme) }.setup().get()
        // Every test starts on the overview, which is ready once its internal transfer text is
        // shown.
        await { string(R.string.transfer_holdings_overview_transfer_internal) in it }
    }

    /** The second "Flytta" is the move between the customer's own accounts. */
    private fun openInternalMove() {
        click(string(R.string.transfer_holdings_overview_transfer_funds), index = 1)
        // The internal move is ready once the from-account header shows and loading has ended.
        await { string(R.string.transfer_holdings_internal_from_account_header) in it && !loading() }
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun fundsMoveFromTheFundAccountToTheInvestmentSavingsAccountWithTheirPreliminaryTax() {
        openInternalMove()
        pick(R.id.fromAccountPicker, "Fondkonto")
        pick(R.id.toAccountPicker, "Investeringssparkonto")
        click(string(R.string.generic_continue))
        // The fund held in the from account is listed once the accounts are given.
        await { "Sparbanken Sverige" in it && !loading() }

        click(string(R.string.transfer_holdings_internal_show_preliminary_tax))
        // 40 shares at 241,10 kr bought for 8 800 kr: a gain of 844 kr, taxed 30 %.
        val tax = await { string(R.string.transfer_holdings_internal_preliminary_tax_preliminary_tax) in it }
        // 40 × 241,10 kr = 9 644 kr, less the 8 800 kr paid, is a gain of 844 kr; 30 % of 844 kr
        // is 253,2 kr.
        assertTrue(tax.toString(), "844 kr" in tax && "253,2 kr" in tax)
        // Back leaves the tax view and returns to the approve step.
        activity.onBackPressed()

        await { string(R.string.transfer_holdings_internal_approve) in it && !loading() }
        click(string(R.string.transfer_holdings_internal_approve))
        val dialog = awaitDialog()
        assertTrue(dialogTexts(dialog).toString(), dialogTexts(dialog).any { "Sparbanken Sverige" in it })
        // The approve button inside the confirmation dialog is the one that sends the move to the
        // bank.
        clickIn(dialog.window!!.decorView, string(R.string.transfer_holdings_internal_approve))

        // The test waits on the server until the moved fund's instrument shows up in the target
        // portfolio.
        await { portfolio("pf-anna-1").objects("holdings").any { it.str("instrumentId") == "SE0001174970" } }
        val moved = portfolio("pf-anna-1").objects("holdings").first { it.str("instrumentId") == "SE0001174970" }
        // compareTo ignores scale, so a stored 40 and 40.00 both match.
        assertEquals(0, moved.num("quantity")!!.compareTo(java.math.BigDecimal(40)))
        assertTrue(portfolio("pf-anna-2").objects("holdings").isEmpty())
        // Back at the start of the move, the confirmation closed.
        await { string(R.string.transfer_holdings_overview_transfer_internal) in it && !dialog.isShowing }
    }

    @Test
    fun theAccountsAndSomethingToMoveAreRequired() {
        openInternalMove()
        click(string(R.string.generic_continue))
        // Continuing with no accounts chosen asks for the from account first.
        await { string(R.string.transfer_holdings_internal_no_from_account_error) in it }

        pick(R.id.fromAccountPicker, "Fondkonto")
        click(string(R.string.generic_continue))
        await { string(R.string.transfer_holdings_internal_no_to_account_error) in it }

        pick(R.id.toAccountPicker, "Investeringssparkonto")
        click(string(R.string.generic_continue))
        await { "Sparbanken Sverige" in it && !loading() }
        // The fund is chosen at first; taken off, nothing is left to move.
        click("Sparbanken Sverige")
        click(string(R.string.transfer_holdings_internal_approve))
        await { string(R.string.transfer_holdings_internal_no_funds_error) in it }
        // The refused move leaves the fund's single holding in the from portfolio.
        assertEquals(1, portfolio("pf-anna-2").objects("holdings").size)
    }

    @Test
    fun aMoveFromAnotherDistributorIsAskedOfTheBankOnceTheDistributorTheAccountAndWhatMovesAreGiven() {
        // The first "Flytta" is the move from another bank or distributor.
        click(string(R.string.transfer_holdings_overview_transfer_funds))
        await { string(R.string.transfer_holdings_external_bank_header) in it && !loading() }
        click(string(R.string.generic_continue))
        val required = await { string(R.string.transfer_holdings_external_amount_error) in it }
        // The test expects each of the bank and account-type errors to appear exactly twice among
        // the shown texts.
        assertTrue(required.toString(), required.count { it == string(R.string.transfer_holdings_external_choose_bank_error) } == 2 &&
            required.count { it == string(R.string.transfer_holdings_external_choose_account_type_error) } == 2)

        pick(R.id.bankPicker, "Fondbolaget Norrsken")
        openPicker(R.id.fromAccountTypePicker)
        // The cast throws if the latest dialog is not an AlertDialog.
        val types = awaitDialog() as androidx.appcompat.app.AlertDialog
        // The distributor offers exactly these two account types, in this order.
        assertEquals(listOf("Investeringssparkonto", "Värdepappersdepå"), (0 until types.listView.count).map { types.listView.adapter.getItem(it).toString() })
        // Chooses the first type without a view; the dialog is then dismissed by hand.
        types.listView.performItemClick(null, 0, 0)
        types.dismiss()
        click(string(R.string.generic_continue))
        await { string(R.string.transfer_holdings_external_choose_to_account_error) in it }

        pick(R.id.toAccountPicker, "Investeringssparkonto")
        val chosen = texts()
        // The chosen account type and the chosen to account both read "Investeringssparkonto", so
        // it appears twice, and the to-account error is gone.
        assertTrue(chosen.toString(), "Fondbolaget Norrsken" in chosen && chosen.count { it == "Investeringssparkonto" } == 2 &&
            string(R.string.transfer_holdings_external_choose_to_account_error) !in chosen)

        // What moves: funds and money to the investment savings account, a fund and the amount required.
        type("50000")
        click(string(R.string.generic_continue))
        await { string(R.string.transfer_holdings_transfer_type_how_much_money) in it }
        click(string(R.string.transfer_holdings_transfer_type_funds_and_money))
        click(string(R.string.transfer_holdings_internal_approve))
        // Approving "funds and money" with neither an amount nor a fund shows both errors at once.
        await { string(R.string.transfer_holdings_transfer_type_money_error) in it && string(R.string.transfer_holdings_transfer_type_no_funds_error) in it }
        click(string(R.string.transfer_holdings_transfer_type_add_fund))
        await { "Sparfond Global" in it }
        click("Sparfond Global")
        await { "Sparfond Global" in it && string(R.string.transfer_holdings_transfer_type_how_much_money) in it }
        type("12000")
        click(string(R.string.transfer_holdings_internal_approve))
        val dialog = awaitDialog()
        // The await's own texts are ignored; the dialog's texts are read again once its "Från"
        // line is there.
        val confirmation = await { dialogTexts(dialog).any { it.startsWith("Från Fondbolaget Norrsken") } }.let { dialogTexts(dialog) }
        assertTrue(confirmation.toString(), confirmation.any { it.startsWith("Du flyttar Sparfond Global") })
        clickIn(dialog.window!!.decorView, string(R.string.oak_generic_done))
        await { string(R.string.transfer_holdings_overview_transfer_internal) in it }
        // `single` throws unless the bank keeps exactly one external transfer for the customer.
        val kept = server.state.customerByPersonalNumber(anna)!!.objects("externalTransfers").single()
        // The funds are compared as their JSON text, a one-element array of the fund's id.
        assertEquals(listOf("Fondbolaget Norrsken", "REQUESTED", "[\"SE0000000101\"]"), listOf(kept.str("distributorName"), kept.str("status"), kept.get("funds").toString()))
        assertEquals(0, kept.num("cashAmount")!!.compareTo(java.math.BigDecimal(12000)))
    }

    @Test
    fun goingBackFromWhatMovesKeepsTheDistributorTheAccountAndTheAmount() {
        click(string(R.string.transfer_holdings_overview_transfer_funds))
        toWhatMoves(0, "Investeringssparkonto")

        // Back from what moves returns to the distributor step of the same flow.
        activity.onBackPressed()
        await { string(R.string.transfer_holdings_external_bank_header) in it && !loading() }
        // Nothing is chosen anew: what was given still takes the move on.
        click(string(R.string.generic_continue))
        await { string(R.string.transfer_holdings_transfer_type_how_much_money) in it }
    }

    @Test
    fun anotherKindOfAccountChosenAfterGoingBackIsTheOneWhatMovesIsAskedFor() {
        click(string(R.string.transfer_holdings_overview_transfer_funds))
        toWhatMoves(0, "Investeringssparkonto")

        activity.onBackPressed()
        await { string(R.string.transfer_holdings_external_bank_header) in it && !loading() }
        // The second account type is chosen this time, and the what-moves step is awaited by its
        // add-fund text instead.
        toWhatMoves(1, "Fondkonto", R.string.transfer_holdings_transfer_type_add_fund)
        // A securities account takes funds only: no money is asked for.
        assertTrue(texts().toString(), string(R.string.transfer_holdings_transfer_type_how_much_money) !in texts())
    }

    /** Gives the distributor, the kind of account ([typeIndex] in its list), the account [to] and an amount, and goes on to what moves ([shown] on it). */
    private fun toWhatMoves(typeIndex: Int, to: String, shown: Int = R.string.transfer_holdings_transfer_type_how_much_money) {
        // Waits first, so the helper can be called right after a step change.
        await { string(R.string.transfer_holdings_external_bank_header) in it && !loading() }
        pick(R.id.bankPicker, "Fondbolaget Norrsken")
        openPicker(R.id.fromAccountTypePicker)
        val types = awaitDialog() as androidx.appcompat.app.AlertDialog
        // The position in the type list chooses the kind of account; the dialog is then dismissed
        // by hand.
        types.listView.performItemClick(null, typeIndex, 0)
        types.dismiss()
        pick(R.id.toAccountPicker, to)
        // The amount is typed before continuing, since continuing without it shows an amount
        // error.
        type("50000")
        click(string(R.string.generic_continue))
        await { string(shown) in it && !loading() }
    }

    private fun type(text: String) {
        idle()
        // Finds the first view with this id in the activity; `!!` fails if it holds no EditText.
        activity.findViewById<com.google.android.material.textfield.TextInputLayout>(R.id.inputLayout).editText!!.setText(text)
        idle()
    }

    private fun portfolio(id: String) =
        server.state.customerByPersonalNumber(anna)!!.objects("portfolios").first { it.str("id") == id }

    private fun loading() = activity.findViewById<View>(R.id.loadingIndicator)?.isShown == true

    /** Opens the picker [pickerId] and chooses the account [name] in its dialog. */
    private fun pick(pickerId: Int, name: String) {
        openPicker(pickerId)
        val dialog = awaitDialog()
        // The account is tapped by its exact text inside the picker's dialog.
        clickIn(dialog.window!!.decorView, name)
    }

    private fun openPicker(pickerId: Int) {
        // Idling first lets the picker finish any pending layout before it is tapped.
        idle()
        // The picker's inner area takes the tap.
        views(activity.findViewById(pickerId)).drop(1).first { it.isClickable }.performClick()
    }

    private fun awaitDialog(): Dialog {
        var dialog: Dialog? = null
        // Only a dialog that is still showing counts, so one already dismissed is not returned.
        await { dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }; dialog != null }
        return dialog!!
    }

    /**
     * Unlike texts(), this keeps hidden views, so dialog texts are read whether or not they are
     * shown.
     */
    private fun dialogTexts(dialog: Dialog) = views(dialog.window!!.decorView).filterIsInstance<TextView>().map { it.text.toString() }

    private fun click(text: String, index: Int = 0) = clickIn(activity.window.decorView, text, index)

    private fun clickIn(root: View, text: String, index: Int = 0) {
        idle()
        // index chooses among several shown views with the same text, in pre-order; the error
        // lists what the given root shows.
        val view = views(root).filterIsInstance<TextView>().filter { it.isShown && it.text.toString() == text }.getOrNull(index)
            ?: throw AssertionError("no \"$text\" on the screen; it shows ${texts(root)}")
        // Taps the nearest clickable view, the text itself or a parent.
        generateSequence<View>(view) { it.parent as? View }.first { it.isClickable }.performClick()
        idle()
    }

    /**
     * Advances the main looper's fake clock by 100 ms and runs what falls due.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    private fun texts(root: View = activity.window.decorView) =
        views(root).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() }

    private fun await(done: (List<String>) -> Boolean): List<String> {
        // Polls every round after idling; once past the deadline, it throws with the texts the
        // screen last showed.
        val end = System.currentTimeMillis() + AWAIT_MILLIS
        while (true) {
            idle()
            Thread.sleep(20)
            val texts = texts()
            if (done(texts)) return texts
            if (System.currentTimeMillis() > end) throw AssertionError("not shown; the screen shows $texts")
        }
    }

    private fun string(res: Int) = RuntimeEnvironment.getApplication().getString(res)
}
