/*
 * Tests the upcoming loan payments view against a local bank server. Each test logs a fixture
 * customer in and launches the loan overview activity. It then waits for the "Kommande
 * betalningar" tab, touches it, and searches the window's view tree by text. The Swedish locale
 * fixes how amounts such as "6 980,00 kr" are written, and the 4000 dp height leaves room for the
 * rows. The second test removes each loan's invoice on the server before the activity opens, so no
 * payment is listed.
 */
package se.belleto.calritix.lending.upcomingloanpayments.presentation

import android.view.View
import bankserver.BankServer
import bankserver.objOrNull
import org.junit.After
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** "Mina lån" to the payments the bank has notified on the loans, and the sheet about them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class NotifiedLoanPaymentsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The token comes from a session this server created, and bankId "08999" goes along in the
        // client session.
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun openPayments(): View {
        // The decor view is the root, so find() searches the whole activity window.
        val root = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get().window.decorView
        // Waits until the tab exists, because touching it before the overview loads would fail on
        // the `!!`.
        await { find(root, "Kommande betalningar") != null }
        touch(find(root, "Kommande betalningar")!!)
        return root
    }

    @Test
    fun theLoansNotifiedPaymentsAndTheSheetAboutThem() {
        val root = openPayments()
        // A loan name showing up means the payments have loaded, so the amounts can be checked
        // right after.
        await { find(root, "Bolån fritidshus") != null }
        assertNotNull(find(root, "6 980,00 kr"))
        assertNotNull(find(root, "3 431,25 kr"))
        assertNotNull(find(root, "4 144,00 kr"))
        touch(find(root, "Om kommande betalningar")!!)
        // The sheet opens in a dialog with its own window, so the search goes through the latest
        // dialog. The null-safe chain makes await retry until that dialog exists.
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Kommande betalningar visas när nästa faktura har skapats.") } != null }
    }

    @Test
    fun withNoPaymentNotifiedTheSheetSaysWhy() {
        // Each loan detail entry in the customer's server JSON loses its "invoice" before the
        // screen asks for data.
        server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("lending")!!.objOrNull("loanDetails")!!
            .entrySet().forEach { (_, details) -> details.asJsonObject.remove("invoice") }
        val root = openPayments()
        await { find(root, "Varför finns det inga kommande betalningar?") != null }
        // No "Bolån 1" row shows that no payment rows were listed.
        assertNull(find(root, "Bolån 1"))
        touch(find(root, "Varför finns det inga kommande betalningar?")!!)
        await { ShadowDialog.getLatestDialog()?.window?.decorView?.let { find(it, "Varför finns det inga kommande betalningar?") } != null }
    }
}
