/*
 * Opens the loans overview against a local BankServer as a logged-in customer and checks the car
 * loan's detail page. setUp starts the server, points ApplicationContext at the Robolectric
 * application and starts a session whose token the server itself issued, so the app's requests are
 * answered from server.state. tearDown clears the session before it stops the server. A test can
 * edit server.state before opening the screen, as the second test does.
 */
package se.belleto.calritix.lending.carloan.presentation

import android.view.View
import bankserver.BankServer
import bankserver.objOrNull
import bankserver.objects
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
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** A car loan of "Mina lån": its page shows the agreement number the bank gives, and the partner's text. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class CarLoanFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // The customer comes from the server's seeded state; the !! fails setUp if that personal
        // number is not there.
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /** "Mina lån", then the car loan's row. */
    private fun openCarLoan(): View {
        val root = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get().window.decorView
        // The overview loads asynchronously, so await polls until the row's text appears before
        // anything is touched.
        await { find(root, "Billån Volvo XC40") != null }
        // The row's amount is checked while the overview is still showing.
        assertNotNull(find(root, "186 400,00 kr"))
        touch(find(root, "Billån Volvo XC40")!!)
        // "Avtalsnummer" is a label of the detail page, so its appearance marks that the page has
        // opened.
        await { find(root, "Avtalsnummer") != null }
        return root
    }

    @Test
    fun aCarLoanShowsItsAgreementNumber() {
        val root = openCarLoan()
        assertNotNull(find(root, "4471-** *** 2239"))
        assertNotNull(find(root, "Ditt billån sköts av vår partner för billån. Där ser du lånets saldo, betalningar och villkor. Ange avtalsnumret när du kontaktar dem om lånet."))
    }

    @Test
    fun withoutAnAccountFromTheBankTheRowHasNoNumber() {
        // The server's state is changed before the screen opens, so the app's first request
        // already gets a car loan with no account; single fails unless the customer has exactly
        // one car loan.
        val carLoan = server.state.customerByPersonalNumber("19800101-0012")!!.objOrNull("lending")!!.objects("carLoans").single()
        carLoan.remove("account")
        val root = openCarLoan()
        // Without the account the masked agreement number does not show.
        assertNull(find(root, "4471-** *** 2239"))
    }
}
