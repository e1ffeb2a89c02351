/*
 * Tests a holding account screen and the screens it opens, against a fresh BankServer with a
 * private session for p-anna. Each test reaches the account as a user would: the savings overview
 * is built and the account's row tapped. started then turns the recorded intent into the next
 * activity, and the same hop is repeated for account information, currency accounts, history,
 * deposit and terms. Each activity is built apart from its caller, so results from child screens
 * are handed back with receiveResult. Effects are checked on screen and in the server's data,
 * which the lookup helpers read afresh on each call so awaits see updates.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.math.BigDecimal
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.common.PickerDialogFragment
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import bankserver.array
import bankserver.num
import bankserver.obj
import bankserver.objects
import bankserver.startSession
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.engagement.ChangeAccountNameFragment
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.fundtransactions.FundTransactionsFragment
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.information.AccountInformationActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.CurrencyAccountsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.HoldingAccountTermsAndAgreementsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.IskTaxPrognosisActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement.SettlementAccountHistoryActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement.SettlementDepositActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement.SettlementDepositFragment
import se.belleto.calritix.uicomponent.BelletoInput

/** A holding account opened from the savings overview: its values and holdings, its help, and its rename. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h1800dp")
class HoldingAccountActivityTest {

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

    /**
     * Looks the portfolio up anew in the server's state on every call, so an await that calls it
     * sees the rename once the server stores it.
     */
    private fun portfolio() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("portfolios").single { it.str("id") == "pf-anna-1" }

    /** The overview's row of Anna's ISK (or her account [account]) opens the holding account. */
    private fun openAccount(account: String = "Investeringssparkonto"): HoldingAccountActivity {
        // A new overview is built on each call; await repeats shown until the row's view exists,
        // which happens only after the overview has fetched the accounts.
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val name = await { shown(overview.window.decorView, account) }
        click(name)
        return started(overview, HoldingAccountActivity::class.java)
    }

    /** Taps the clickable view that shows [view]. */
    private fun click(view: View) {
        // Walks from the view up through its parents and taps the first clickable one, since a row
        // may take the tap on a container rather than on the text. first throws if nothing up to
        // the root is clickable.
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    /**
     * Takes the next started intent off Robolectric's queue, checks that it names the expected
     * class, and builds that activity from it through setup.
     */
    private fun <A : Activity> started(from: Activity, type: Class<A>): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun theAccountShowsItsValueItsHoldingsAndItsHelp() {
        val activity = openAccount()
        // Narrow no-break spaces in the amounts are replaced with plain spaces, so the expected
        // strings can be written with ordinary spaces.
        val texts = await { shownTexts(activity.window.decorView).takeIf { "Ericsson B" in it } }.map { it.replace('\u202f', ' ') }
        assertEquals("Investeringssparkonto", activity.title.toString())
        // 120.5 × 318.75, 100 × 112.40 and 60 × 268.90, the bank's prices, since purchase for 34 000, 12 500 and 14 700.
        assertTrue(texts.toString(), "65 783,38 kr" in texts)
        // 4 583,38 is the value less the 61 200 paid for the three holdings: 65 783,38 − 61 200.
        assertTrue(texts.toString(), "Förändring sedan köp: +4 583,38 kr" in texts)
        // 38 409,38 is 120,5 × 318,75 = 38 409,375 rounded; −1 260,00 is 11 240 against the 12 500
        // paid.
        assertTrue(texts.toString(), "38 409,38 kr" in texts && "−1 260,00 kr" in texts)

        // A holding opens its details; back returns to the account.
        click(shown(activity.window.decorView, "Ericsson B")!!)
        await { shown(activity.window.decorView, "Anskaffningsvärde") }
        // Back closes the holding's details inside the account rather than finishing the activity,
        // and the account's own rows show again.
        activity.onBackPressed()
        assertFalse(activity.isFinishing)
        await { shown(activity.window.decorView, "Kontoinformation") }

        click(shown(activity.window.decorView, "Hjälp")!!)
        // The help is a DialogFragment; dialog gives null until its window is shown, so await
        // retries.
        val help = await { dialog(activity, HoldingAccountHelpFragment::class.java) }
        assertTrue(shownTexts(help).any { it.startsWith("På ett investeringssparkonto (ISK)") })
    }

    @Test
    fun theAccountInformationRenamesTheAccountAtTheBank() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Kontoinformation") })
        val information = started(account, AccountInformationActivity::class.java)
        // Waiting for the account number means the information page has its data before the rename
        // starts.
        await { shown(information.window.decorView, "SE45 8000 0810 5994 1234 5678") }
        click(shown(information.window.decorView, "Byt namn på kontot")!!)

        val page = await { dialog(information, ChangeAccountNameFragment::class.java) }
        page.findViewById<BelletoInput>(R.id.fragment_change_account_name_input).setInputText("Mitt sparande")
        click(shown(page, "Spara")!!)

        // The rename is checked in the server's data first, and only then on the page.
        await { portfolio().str("name").takeIf { it == "Mitt sparande" } }
        await { shown(information.window.decorView, "Mitt sparande") }
        // Back on the account, it is fetched again under its new name.
        shadowOf(account).receiveResult(Intent(information, AccountInformationActivity::class.java), Activity.RESULT_CANCELED, null)
        await { account.title.toString().takeIf { it == "Mitt sparande" } }
    }

    @Test
    fun anAccountOpenedInTheAppShowsItsNumberInItsInformation() {
        // As the bank keeps an account opened in the app ("Öppna nytt konto"): its whole number only.
        server.state.customerByPersonalNumber("19800101-0012")!!.array("portfolios").add(obj(
            "id" to "pf-new", "name" to "Nytt fondkonto", "type" to "FUNDACCOUNT", "accountNumber" to "9025-0000003",
            "holdings" to emptyList<Any>()
        ))
        // The portfolio added to the server's state above has only a whole account number and no
        // separate parts; its information page must still show the part after the dash.
        val account = openAccount("Nytt fondkonto")
        click(await { shown(account.window.decorView, "Kontoinformation") })
        val information = started(account, AccountInformationActivity::class.java)
        await { shown(information.window.decorView, "0000003") }
    }

    @Test
    fun aBlankNameIsRefusedAndTheBankKeepsTheOldOne() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Kontoinformation") })
        val information = started(account, AccountInformationActivity::class.java)
        click(await { shown(information.window.decorView, "Byt namn på kontot") })
        val page = await { dialog(information, ChangeAccountNameFragment::class.java) }
        // An empty name is checked on the page itself; the server's name is read afterwards to
        // prove that nothing new was stored.
        page.findViewById<BelletoInput>(R.id.fragment_change_account_name_input).setInputText("")
        click(shown(page, "Spara")!!)

        // The error is read right after the tap, so the page must validate on "Spara" without
        // waiting on the looper.
        assertEquals("Ge kontot ett namn.", page.findViewById<BelletoInput>(R.id.fragment_change_account_name_input).error.toString())
        assertEquals("Investeringssparkonto", portfolio().str("name"))
    }

    @Test
    fun theTaxPrognosisShowsTheBanksStandardTaxOfTheYear() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Skatteprognos") })
        val prognosis = started(account, IskTaxPrognosisActivity::class.java)
        val texts = await { shownTexts(prognosis.window.decorView).takeIf { "Kapitalunderlag" in it } }
        // (41 200 + 43 850 + 46 100 + 47 920 + 6 000 deposited) / 4 = 46 267,50; × 2,96 % = 1 369,52; 30 % of it.
        val year = java.time.LocalDate.now().year
        // The heading names the current year as read from the clock, so the expected text is built
        // the same way.
        assertTrue(texts.toString(), "Beräknad skatt $year" in texts)
        // 410,86 is 30 % of 1 369,52, rounded from 410,856.
        assertTrue(texts.toString(), texts.map { it.replace('\u202f', ' ') }.containsAll(listOf("46 267,50 kr", "1 369,52 kr", "410,86 kr", "2,96 %")))
    }

    /** The account's "Valutakonton", then [name] chosen there: the account opens that settlement account's history. */
    private fun openHistory(account: HoldingAccountActivity, name: String): SettlementAccountHistoryActivity {
        click(await { shown(account.window.decorView, "Valutakonton") })
        val accounts = started(account, CurrencyAccountsActivity::class.java)
        click(await { shown(accounts.window.decorView, name) })
        // Choosing an account finishes the list with a result; receiveResult hands its result
        // intent to the account, which must then start the chosen account's history.
        assertTrue(accounts.isFinishing)
        shadowOf(account).receiveResult(Intent(account, CurrencyAccountsActivity::class.java), Activity.RESULT_OK, shadowOf(accounts).resultIntent)
        return started(account, SettlementAccountHistoryActivity::class.java)
    }

    @Test
    fun aCurrencyAccountChosenShowsItsBalanceAndHistory() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Valutakonton") })
        val accounts = started(account, CurrencyAccountsActivity::class.java)
        val texts = await { shownTexts(accounts.window.decorView).takeIf { "Valutakonto EUR" in it } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Likvidkonto SEK", "8105-9 941 234 571-0", "312,40", "1 080,00")))
        // The list is finished here so that openHistory opens a new one and picks its row there.
        accounts.finish()

        val history = openHistory(account, "Likvidkonto SEK")
        val rows = await { shownTexts(history.window.decorView).takeIf { "Utdelning Volvo B" in it } }.map { it.replace('\u202f', ' ') }
        // The month headings and the balance line come from the server's transactions for this
        // settlement account.
        assertTrue(rows.toString(), rows.containsAll(listOf("Likvidkonto SEK", "Disponibelt belopp", "2 450,50 kr", "Köp Sparbanken Global", "−1 500,00", "december 2026")))
        // Newest first, under the month they were booked in.
        assertTrue(rows.toString(), rows.indexOf("Utdelning Volvo B") < rows.indexOf("Insättning från Lönekonto"))
    }

    /**
     * Fresh lookups in the server's state of the SEK settlement account and of the account a
     * deposit draws from.
     */
    private fun sekSettlement() = portfolio().objects("settlements").single { it.str("id") == "st-anna-sek" }

    private fun sparkonto() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("profiles")
        .single { it.str("id") == "p-anna" }.objects("accounts").single { it.str("id") == "a-anna-2" }

    /** The account's "Sätt in pengar": [amount] from Anna's Sparkonto to the settlement account, sent. */
    private fun deposit(account: HoldingAccountActivity, amount: String): SettlementDepositActivity {
        click(await { shown(account.window.decorView, "Sätt in pengar") })
        val deposit = started(account, SettlementDepositActivity::class.java)
        // The form fragment is needed to reach its amount input and its picker, which lives in the
        // form's child fragment manager.
        val form = deposit.supportFragmentManager.fragments.filterIsInstance<SettlementDepositFragment>().single()
        click(await { shown(deposit.window.decorView, "Från") })
        // The account picker is a PickerDialogFragment shown by the form; await retries until its
        // AlertDialog exists.
        val picker = await { form.childFragmentManager.fragments.filterIsInstance<PickerDialogFragment>().firstOrNull()?.dialog as? AlertDialog }
        val rows = picker.listView.adapter
        // The row is found by account name among the adapter's items, not by position, so the
        // order the server lists accounts in does not matter; first throws if no Sparkonto is
        // offered.
        picker.listView.performItemClick(null, (0 until rows.count).first { (rows.getItem(it) as? BaseInfoAccount)?.getName() == "Sparkonto" }, 0)
        form.amountInput.setInputText(amount)
        click(shown(deposit.window.decorView, "Sätt in")!!)
        return deposit
    }

    @Test
    fun aDepositIsKeptAtTheBankAndShownInTheSettlementAccountsHistory() {
        val account = openAccount()
        val deposit = deposit(account, "500")
        // 2 950,5 is the 2 450,5 balance plus the 500 deposited, and the source account goes from
        // 105 000 to 104 500.
        await { sekSettlement().num("balance")?.takeIf { it.compareTo(BigDecimal("2950.5")) == 0 } }
        assertEquals(0, sparkonto().num("balance")!!.compareTo(BigDecimal("104500")))
        // The deposit screen closes itself once the bank has taken the deposit.
        await { deposit.takeIf { it.isFinishing } }

        // The result is handed to the account by hand, as openHistory does, before the history is
        // opened.
        shadowOf(account).receiveResult(Intent(account, SettlementDepositActivity::class.java), Activity.RESULT_OK, null)
        val history = openHistory(account, "Likvidkonto SEK")
        val rows = await { shownTexts(history.window.decorView).takeIf { "Insättning från Sparkonto" in it } }
        assertTrue(rows.toString(), "500,00" in rows)
    }

    /** The message dialog shown last, while it shows. */
    private fun shownMessage(): android.app.Dialog? = ShadowDialog.getLatestDialog()
        ?.takeIf { it.isShowing && it.findViewById<TextView>(android.R.id.message)?.text?.isNotEmpty() == true }

    @Test
    fun aDepositAboveTheBalanceOrOfNothingIsRefused() {
        val account = openAccount()
        // 200 000 is above the source account's 105 000, so the deposit must be refused with a
        // message.
        val deposit = deposit(account, "200 000")
        val refusal = await { shownMessage() }
        assertEquals("Det finns inte tillräckligt med pengar på kontot.", refusal.findViewById<TextView>(android.R.id.message).text.toString())
        refusal.dismiss()

        val form = deposit.supportFragmentManager.fragments.filterIsInstance<SettlementDepositFragment>().single()
        // Zero on the same form gives a second refusal. Both balances must stay as the server
        // started them, and the deposit screen must stay open.
        form.amountInput.setInputText("0")
        click(shown(deposit.window.decorView, "Sätt in")!!)
        val second = await { shownMessage() }
        assertEquals("Beloppet måste vara större än noll.", second.findViewById<TextView>(android.R.id.message).text.toString())
        assertEquals(0, sekSettlement().num("balance")!!.compareTo(BigDecimal("2450.5")))
        assertEquals(0, sparkonto().num("balance")!!.compareTo(BigDecimal("105000")))
        assertTrue(!deposit.isFinishing)
    }

    @Test
    fun theTermsListTheAccountsDocumentsAndOneOpens() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Avtal och villkor") })
        val terms = started(account, HoldingAccountTermsAndAgreementsActivity::class.java)
        val document = await { shown(terms.window.decorView, "Allmänna villkor för investeringssparkonto") }
        assertTrue(shownTexts(terms.window.decorView).contains("Avtal om investeringssparkonto"))

        click(document)
        // nextStartedActivity is null until the document has been opened, so await retries; the
        // document's link is the intent's data.
        val opened = await { shadowOf(terms).nextStartedActivity }
        assertEquals("https://www.example.com/dokument/isk-villkor.pdf", opened.dataString)
    }

    @Test
    fun aDocumentOpensAgainWhenTappedAgain() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Avtal och villkor") })
        val terms = started(account, HoldingAccountTermsAndAgreementsActivity::class.java)
        click(await { shown(terms.window.decorView, "Allmänna villkor för investeringssparkonto") })
        // The first opening is taken off the queue, so the intent read next can only come from the
        // second tap.
        await { shadowOf(terms).nextStartedActivity }

        click(await { shown(terms.window.decorView, "Allmänna villkor för investeringssparkonto") })
        val again = await { shadowOf(terms).nextStartedActivity }
        assertEquals("https://www.example.com/dokument/isk-villkor.pdf", again.dataString)
    }

    @Test
    fun aSettlementAccountsHistoryShowsEachTransactionOnceAfterComingBack() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Valutakonton") })
        val accounts = started(account, CurrencyAccountsActivity::class.java)
        click(await { shown(accounts.window.decorView, "Valutakonto EUR") })
        shadowOf(account).receiveResult(Intent(account, CurrencyAccountsActivity::class.java), Activity.RESULT_OK, shadowOf(accounts).resultIntent)
        val intent = shadowOf(account).nextStartedActivity
        assertEquals(SettlementAccountHistoryActivity::class.java.name, intent.component!!.className)
        // The controller is kept so the activity can be paused and resumed, as happens on return
        // from another screen.
        val controller = Robolectric.buildActivity(SettlementAccountHistoryActivity::class.java, intent).setup()
        val history = controller.get()
        await { shownTexts(history.window.decorView).takeIf { "Växling SEK till EUR" in it } }
        // The adapter's count after the first load, to compare after the resume.
        val rows = history.sectionedAdapter.count

        // Back on the history after another screen: its one transaction is listed once still.
        controller.pause().resume()
        // A resume that added its reload to the rows already listed would raise the count.
        assertEquals(rows, history.sectionedAdapter.count)
    }

    @Test
    fun aFundAccountsMonthlySavingsOpenTheNewerFlow() {
        // The older regular savings are for other accounts (RegularSavingsActivityTest).
        val account = openAccount("Fondkonto")
        click(await { shown(account.window.decorView, "Månadssparande") })
        // The newer monthly savings screen is compared by its class name as a string.
        assertEquals("se.belleto.calritix.feature.monthlysavings.MonthlySavingsActivity", shadowOf(account).nextStartedActivity.component!!.className)
    }

    /** The fund transactions of the account [account], as its "Fondtransaktioner" shows them. */
    private fun fundTransactions(account: String): List<String> {
        val activity = openAccount(account)
        click(await { shown(activity.window.decorView, "Fondtransaktioner") })
        // The page is taken only once it shows more than one text, so it has more than its
        // heading; for an account without transactions that second text is the empty message.
        val page = await { dialog(activity, FundTransactionsFragment::class.java)?.takeIf { shownTexts(it).size > 1 } }
        // Narrow and ordinary no-break spaces become spaces and the minus sign U+2212 a hyphen, so
        // the expected texts can be typed with plain characters.
        return shownTexts(page).map { it.replace('\u202f', ' ').replace('\u00a0', ' ').replace('\u2212', '-') }
    }

    @Test
    fun theFundTransactionsShowTheBanksTransactionsNewestFirst() {
        val texts = fundTransactions("Fondkonto")
        assertTrue(texts.toString(), texts.any { it.startsWith("Fondkonto\n8105-9 942 345 678-9") })
        val dividend = texts.indexOfFirst { it.startsWith("2026-11-30  Sparbanken Sverige\nUtdelning") }
        val purchase = texts.indexOfFirst { it == "2026-09-15  Sparbanken Sverige\nKöp, 40 st  -8 800,00 kr" }
        // The range check fails if the dividend is missing (index −1), or if the purchase is
        // missing or listed before it.
        assertTrue(texts.toString(), dividend in 0 until purchase)
    }

    @Test
    fun anAccountWithoutFundTransactionsShowsTheEmptyText() {
        // Anna's ISK has its own fund account, named on the page.
        val texts = fundTransactions("Investeringssparkonto")
        // The page is headed by the fund account inside the investeringssparkonto, with its own
        // number, not by the holding account itself.
        assertTrue(texts.toString(), "Fondkonto i ISK\n941 234 569-4" in texts)
        assertTrue(texts.toString(), "Det finns inga transaktioner." in texts)
    }

    /** The content of the page [type] shown over [activity], once it shows. */
    private fun dialog(activity: FragmentActivity, type: Class<out DialogFragment>): View? =
        activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()?.dialog?.window?.decorView
            ?.takeIf { it.isShown }
}
