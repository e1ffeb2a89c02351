/*
 * Walks the loans overview down to a home's loans, a loan's details and its payments against a
 * local BankServer, and calls the loan services directly to check what the server refuses. logIn
 * starts a session with a server-issued token for the given customer, and openOverview builds
 * LoanOverviewActivity. Each test then alternates await, which waits for a text to appear, with
 * touch. Money results are checked both on screen and in server.state. The last two tests use
 * runBlocking so they can call the services made by createService under the current session.
 */
package se.belleto.calritix.lending.loandetails.presentation

import android.view.View
import androidx.appcompat.app.AlertDialog
import bankserver.BankServer
import bankserver.num
import bankserver.objects
import bankserver.str
import java.math.BigDecimal
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.lending.renewal.presentation.RenewalRequest
import se.belleto.calritix.lending.renewal.presentation.RenewalService
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** A home of "Mina lån" to its loans, a loan's details, its other details and its next payment; paying a missed payment. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class LoanDetailsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Each test picks its customer; the second customer is used to check that the first one's loan
     * is refused.
     */
    private fun logIn(personalNumber: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
    }

    private fun openOverview(): View =
        Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get().window.decorView

    @Test
    fun aHomesLoanShowsItsDetailsAndMore() {
        logIn("19800101-0012")
        val root = openOverview()
        await { find(root, "Björkvägen 3, Täby") != null }
        touch(find(root, "Björkvägen 3, Täby")!!)

        // The home's loans; the one to renew says why.
        await { find(root, "Bolån 1") != null }
        // The rate and the renewal notice are shown in the home's list of loans.
        assertNotNull(find(root, "Ränta 3,49 %"))
        assertNotNull(find(root, "Bindningstiden går ut 2027-01-15. Välj ny bindningstid."))
        // The holiday-home loan belongs to another home, so it is not listed here.
        assertNull(find(root, "Bolån fritidshus"))
        touch(find(root, "Bolån 1")!!)

        // Amounts are formatted the Swedish way, with spaces between thousands and a comma before
        // the decimals.
        await { find(root, "1 400 000,00 kr") != null }
        assertNotNull(find(root, "2 500,00 kr"))
        assertNotNull(find(root, "Listränta"))
        // The rate's fixing may be chosen again: the date to do so has come.
        assertNotNull(find(root, "Dags att välja ny bindningstid"))
        assertNotNull(find(root, "Kommande betalning"))
        // Opens the page with the loan's further details.
        touch(find(root, "Fler uppgifter om lånet")!!)

        await { find(root, "9021 114 553-0") != null }
        assertNotNull(find(root, "Rak amortering"))
        assertNotNull(find(root, "Sparbanken Syd"))
        assertNotNull(find(root, "46 år"))
    }

    @Test
    fun theNextPaymentAndItsDetails() {
        logIn("19800101-0012")
        val root = openOverview()
        await { find(root, "Fritidshus Rönnbacken 12, Norrtälje") != null }
        touch(find(root, "Fritidshus Rönnbacken 12, Norrtälje")!!)
        await { find(root, "Bolån fritidshus") != null }
        touch(find(root, "Bolån fritidshus")!!)
        await { find(root, "Kommande betalning") != null }
        touch(find(root, "Kommande betalning")!!)

        // The next payment's page shows its date first; the await waits for it before the amounts
        // are checked.
        await { find(root, "2026-12-28") != null }
        assertNotNull(find(root, "4 144,00 kr"))
        assertNotNull(find(root, "2 144,00 kr"))
        touch(find(root, "Betalningsdetaljer")!!)
        // Payment details show the paying account with its name, clearing and number, and then the
        // loan's account.
        await { find(root, "Lönekonto, 8105-9, 123 456 789-0") != null }
        assertNotNull(find(root, "8214-7, 9021 208 774-9"))
    }

    @Test
    fun aMissedPaymentIsPaidFromTheLoansAccount() {
        logIn("19800101-0012")
        val root = openOverview()
        await { find(root, "Björkvägen 3, Täby") != null }
        touch(find(root, "Björkvägen 3, Täby")!!)
        await { find(root, "Bolån 2") != null }
        touch(find(root, "Bolån 2")!!)
        await { find(root, "Betala nu") != null }
        // Paying asks for confirmation in an AlertDialog, and the next line presses its positive
        // button.
        touch(find(root, "Betala nu")!!)
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()

        // The toast shows that the server accepted the payment.
        await { ShadowToast.getTextOfLatestToast() == "Betalningen är gjord." }
        // "Betala nu" goes away once the missed payment is paid.
        assertNull(find(root, "Betala nu"))
        val account = server.state.account(server.state.customerByPersonalNumber("19800101-0012")!!, "a-anna-1")!!
        // setScale(2) is needed because BigDecimal equals also compares scale: 20919.5 and
        // 20919.50 are not equal until both have two decimals.
        assertEquals(BigDecimal("20919.50"), account.num("balance")!!.setScale(2))
        // The account's first transaction carries the loan's name in its text.
        assertEquals("Lånebetalning Bolån 2", account.objects("transactions").first().str("text"))

        // The payment is listed among the loan's payments made.
        touch(find(root, "Tidigare betalningar")!!)
        // The paid missed payment appears in the list of earlier payments with its amount.
        await { find(root, "Missad betalning") != null }
        assertNotNull(find(root, "3 431,25 kr"))
    }

    @Test
    fun thePaymentsMadeOnALoan() {
        logIn("19800101-0012")
        val root = openOverview()
        await { find(root, "Björkvägen 3, Täby") != null }
        touch(find(root, "Björkvägen 3, Täby")!!)
        await { find(root, "Bolån 1") != null }
        touch(find(root, "Bolån 1")!!)
        await { find(root, "Tidigare betalningar") != null }
        touch(find(root, "Tidigare betalningar")!!)

        // Each earlier payment shows its date, its total and its split: 4 540,00 + 2 500,00 = 7
        // 010,00 kr.
        await { find(root, "2026-11-28") != null }
        assertNotNull(find(root, "7 010,00 kr"))
        assertNotNull(find(root, "Ränta 4 540,00 kr, Amortering 2 500,00 kr"))
    }

    @Test
    fun aLoansFixingIsRenewed() = runBlocking {
        logIn("19800101-0012")
        val root = openOverview()
        await { find(root, "Björkvägen 3, Täby") != null }
        touch(find(root, "Björkvägen 3, Täby")!!)
        await { find(root, "Bolån 1") != null }
        touch(find(root, "Bolån 1")!!)
        await { find(root, "Förnya lånet") != null }
        touch(find(root, "Förnya lånet")!!)

        // The periods with a listed rate.
        await { find(root, "3,59 %") != null }
        // "5 år" is not offered, as only periods with a listed rate are shown.
        assertNull(find(root, "5 år"))
        touch(find(root, "1 år")!!)
        // The confirmation gives the chosen period and the date from which the change applies.
        await { find(root, "Lånet får bindningstiden 1 år. Ändringen gäller från 2027-01-15.") != null }
        // One change at a time.
        val again = createService(RenewalService::class.java).renew("loan-anna-1", RenewalRequest("3 år")) as RepoResult.Error
        assertEquals(409, again.code)
    }

    @Test
    fun theBankRefusesAnotherCustomersLoanAndAPaymentTheAccountDoesNotCover() = runBlocking {
        // Logs in the other customer, whose session must not reach loan-anna-1.
        logIn("19750615-0034")
        val service = createService(LoanDetailsService::class.java)
        // Details, payments and renewal of the other customer's loan each end in an error.
        assertTrue(service.details("loan-anna-1") is RepoResult.Error)
        assertTrue(service.payments("loan-anna-1") is RepoResult.Error)
        assertTrue(createService(RenewalService::class.java).renew("loan-anna-1", RenewalRequest("1 år")) is RepoResult.Error)
        // loan-erik-1 belongs to this customer, but the server refuses the payment with 409.
        val refused = service.payMissedPayment("loan-erik-1") as RepoResult.Error
        assertEquals(409, refused.code)
        val account = server.state.account(server.state.customerByPersonalNumber("19750615-0034")!!, "a-erik-1")!!
        // The balance is still 8120.00, so the refused payment took no money.
        assertEquals(BigDecimal("8120.00"), account.num("balance")!!.setScale(2))
    }
}
