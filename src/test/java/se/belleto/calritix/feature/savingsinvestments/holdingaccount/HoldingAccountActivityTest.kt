package se.belleto.calritix.feature.savingsinvestments.holdingaccount

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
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
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.engagement.ChangeAccountNameFragment
import se.belleto.calritix.feature.accountmanager.await
import se.belleto.calritix.feature.accountmanager.shown
import se.belleto.calritix.feature.accountmanager.shownTexts
import se.belleto.calritix.feature.savingsinvestments.general.SavingsInvestmentsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.information.AccountInformationActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.CurrencyAccountsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.HoldingAccountTermsAndAgreementsActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.other.IskTaxPrognosisActivity
import se.belleto.calritix.feature.savingsinvestments.holdingaccount.settlement.SettlementAccountHistoryActivity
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

    private fun portfolio() = server.state.customerByPersonalNumber("19800101-0012")!!.objects("portfolios").single { it.str("id") == "pf-anna-1" }

    /** The overview's row of Anna's ISK opens the holding account, which shows its value, holdings and help. */
    private fun openAccount(): HoldingAccountActivity {
        val overview = Robolectric.buildActivity(SavingsInvestmentsActivity::class.java).setup().get()
        val name = await { shown(overview.window.decorView, "Investeringssparkonto") }
        click(name)
        return started(overview, HoldingAccountActivity::class.java)
    }

    /** Taps the clickable view that shows [view]. */
    private fun click(view: View) {
        generateSequence(view) { it.parent as? View }.first { it.isClickable }.performClick()
    }

    private fun <A : Activity> started(from: Activity, type: Class<A>): A {
        val intent = shadowOf(from).nextStartedActivity
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    @Test
    fun theAccountShowsItsValueItsHoldingsAndItsHelp() {
        val activity = openAccount()
        val texts = await { shownTexts(activity.window.decorView).takeIf { "Ericsson B" in it } }.map { it.replace('\u202f', ' ') }
        assertEquals("Investeringssparkonto", activity.title.toString())
        // 120.5 × 318.75 and 100 × 112.40, the bank's prices, since purchase for 34 000 and 12 500.
        assertTrue(texts.toString(), "49 649,38 kr" in texts)
        assertTrue(texts.toString(), "Förändring sedan köp: +3 149,38 kr" in texts)
        assertTrue(texts.toString(), "38 409,38 kr" in texts && "−1 260,00 kr" in texts)

        click(shown(activity.window.decorView, "Hjälp")!!)
        val help = await { dialog(activity, HoldingAccountHelpFragment::class.java) }
        assertTrue(shownTexts(help).any { it.startsWith("På ett investeringssparkonto (ISK)") })
    }

    @Test
    fun theAccountInformationRenamesTheAccountAtTheBank() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Kontoinformation") })
        val information = started(account, AccountInformationActivity::class.java)
        await { shown(information.window.decorView, "SE45 8000 0810 5994 1234 5678") }
        click(shown(information.window.decorView, "Byt namn på kontot")!!)

        val page = await { dialog(information, ChangeAccountNameFragment::class.java) }
        page.findViewById<BelletoInput>(R.id.fragment_change_account_name_input).setInputText("Mitt sparande")
        click(shown(page, "Spara")!!)

        await { portfolio().str("name").takeIf { it == "Mitt sparande" } }
        await { shown(information.window.decorView, "Mitt sparande") }
        // Back on the account, it is fetched again under its new name.
        shadowOf(account).receiveResult(Intent(information, AccountInformationActivity::class.java), Activity.RESULT_CANCELED, null)
        await { account.title.toString().takeIf { it == "Mitt sparande" } }
    }

    @Test
    fun aBlankNameIsRefusedAndTheBankKeepsTheOldOne() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Kontoinformation") })
        val information = started(account, AccountInformationActivity::class.java)
        click(await { shown(information.window.decorView, "Byt namn på kontot") })
        val page = await { dialog(information, ChangeAccountNameFragment::class.java) }
        page.findViewById<BelletoInput>(R.id.fragment_change_account_name_input).setInputText("")
        click(shown(page, "Spara")!!)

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
        assertTrue(texts.toString(), "Beräknad skatt $year" in texts)
        assertTrue(texts.toString(), texts.map { it.replace('\u202f', ' ') }.containsAll(listOf("46 267,50 kr", "1 369,52 kr", "410,86 kr", "2,96 %")))
    }

    @Test
    fun aCurrencyAccountChosenShowsItsBalanceAndHistory() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Valutakonton") })
        val accounts = started(account, CurrencyAccountsActivity::class.java)
        val texts = await { shownTexts(accounts.window.decorView).takeIf { "Valutakonto EUR" in it } }
        assertTrue(texts.toString(), texts.containsAll(listOf("Likvidkonto SEK", "8105-9 941 234 571-0", "312,40", "1 080,00")))

        click(shown(accounts.window.decorView, "Likvidkonto SEK")!!)
        val result = shadowOf(accounts).resultIntent
        assertTrue(accounts.isFinishing)
        shadowOf(account).receiveResult(Intent(account, CurrencyAccountsActivity::class.java), Activity.RESULT_OK, result)

        val history = started(account, SettlementAccountHistoryActivity::class.java)
        val rows = await { shownTexts(history.window.decorView).takeIf { "Utdelning Volvo B" in it } }.map { it.replace('\u202f', ' ') }
        assertTrue(rows.toString(), rows.containsAll(listOf("Likvidkonto SEK", "Disponibelt belopp", "2 450,50 kr", "Köp Sparbanken Global", "−1 500,00", "december 2026")))
        // Newest first, under the month they were booked in.
        assertTrue(rows.toString(), rows.indexOf("Utdelning Volvo B") < rows.indexOf("Insättning från Lönekonto"))
    }

    @Test
    fun theTermsListTheAccountsDocumentsAndOneOpens() {
        val account = openAccount()
        click(await { shown(account.window.decorView, "Avtal och villkor") })
        val terms = started(account, HoldingAccountTermsAndAgreementsActivity::class.java)
        val document = await { shown(terms.window.decorView, "Allmänna villkor för investeringssparkonto") }
        assertTrue(shownTexts(terms.window.decorView).contains("Avtal om investeringssparkonto"))

        click(document)
        val opened = await { shadowOf(terms).nextStartedActivity }
        assertEquals("https://www.example.com/dokument/isk-villkor.pdf", opened.dataString)
    }

    /** The content of the page [type] shown over [activity], once it shows. */
    private fun dialog(activity: FragmentActivity, type: Class<out DialogFragment>): View? =
        activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull()?.dialog?.window?.decorView
            ?.takeIf { it.isShown }
}
