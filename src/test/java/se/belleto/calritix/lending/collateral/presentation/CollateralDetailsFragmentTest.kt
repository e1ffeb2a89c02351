/*
 * Checks a home's page in the loans overview: whether its card to apply for more mortgage shows,
 * and what that card starts. Each test starts a session against a local BankServer, opens
 * LoanOverviewActivity, waits for the home's row, taps it and waits for the page. The session's
 * links map is the only difference between the tests. With a LendingMortgageMoreBaseInfo link the
 * card shows and starts MortgageMoreActivity; without it the card does not show.
 */
package se.belleto.calritix.lending.collateral.presentation

import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** A home of "Mina lån": its card to borrow more on it starts the Mortgage More application. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class CollateralDetailsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // Sessions are started inside each test, and each one is cleared here before the server
        // stops.
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun aHomesCardToBorrowMoreStartsMortgageMore() {
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // Only the presence of this link key differs from the second test; the test checks which
        // screen the card starts.
        val links = mapOf("LendingMortgageMoreBaseInfo" to Link(HttpMethod.GET, "loans/new-loan"))
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999", links = links))
        val activity = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get()
        val root = activity.window.decorView
        // await polls until the overview has loaded the home's row.
        await { find(root, "Björkvägen 3, Täby") != null }
        touch(find(root, "Björkvägen 3, Täby")!!)
        await { find(root, "Ansök om mer bolån") != null }

        touch(find(root, "Ansök om mer bolån")!!)
        // Robolectric does not launch the activity; the intent it would have started is read back
        // here.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("se.belleto.calritix.loan.mortgagemore.activity.MortgageMoreActivity", started.component!!.className)
        // The application, not the follow-up of a case.
        assertNull(started.getParcelableExtra<android.os.Parcelable>("loan"))
        // The default of true makes a missing extra fail too, so the intent must carry it as
        // false.
        assertFalse(started.getBooleanExtra("isOriginLoanOverview", true))
    }

    @Test
    fun withoutTheBanksMortgageMoreLinkNoCardToBorrowMoreShows() {
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The same customer and session as in the first test, but with no links map.
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
        val root = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get().window.decorView
        await { find(root, "Björkvägen 3, Täby") != null }
        touch(find(root, "Björkvägen 3, Täby")!!)
        // The home's loans show, but no card to borrow more on it.
        await { find(root, "Bolån 2") != null }
        assertNull(find(root, "Ansök om mer bolån"))
    }
}
