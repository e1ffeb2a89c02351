/*
 * Checks the loans overview against a local test bank server for two customers: one with loans on
 * homes and open loan cases, and one with neither. Each test starts a fresh server, signs a
 * customer in through the session store and opens the overview activity through its navigation
 * intent. It then waits for the screen's texts before asserting. The session is cleared and the
 * server stopped after every test, so each test starts signed out against fresh bank data.
 */
package se.belleto.calritix.lending.overview.presentation.fragment

import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The loans' "Mina lån" tab: the homes the loans are secured on, the open loan cases and the shortcuts. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class LoanOverviewFragmentTest {

    /**
     * Replaced in every setUp, so one test's changes to the bank data never reach another.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Set before any activity is built, since the screens under test are opened only after it.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops, so the next test starts with no customer
        // signed in.
        sessionStore.clear()
        server.stop()
    }

    /**
     * Builds the activity through its full lifecycle with the same intent the app's loan
     * navigation gives, and returns it already set up.
     */
    private fun open(): LoanOverviewActivity =
        Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication())).setup().get()

    @Test
    fun showsTheCustomersLoansAndItsShortcuts() {
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
        val activity = open()
        val root = activity.window.decorView
        // The home's address is the first thing waited for, so every later assertion runs on a
        // loaded screen.
        await { find(root, "Björkvägen 3, Täby") != null }

        assertNotNull(find(root, "2 150 000,00 kr"))
        // Only the home with loans to renew asks for it.
        assertNotNull(find(root, "Dags att välja ny bindningstid för lån på bostaden."))
        assertNotNull(find(root, "640 000,00 kr"))
        // An open case shows its status; a "låna ut" case shows no amount.
        assertNotNull(find(root, "Status: Under handläggning"))
        assertNotNull(find(root, "300 000,00 kr"))
        assertNotNull(find(root, "Status: Väntar på underskrift"))
        assertNull(find(root, "50 000,00 kr"))

        touch(find(root, "Ansök om lägre amortering")!!)
        // The shortcut opens an outside link: the test reads the intent Robolectric recorded
        // instead of a screen.
        assertEquals("https://www.example.com/loans/lower-amortisation", shadowOf(activity).nextStartedActivity.data.toString())
        touch(find(root, "Ansök om ett nytt lån")!!)
        await { find(root, "Ansök om privatlån") != null }
    }

    @Test
    fun withoutLoansOnlyTheShortcutsShowAndAFailedRequestSaysSo() {
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
        val root = open().window.decorView
        await { find(root, "Lånedokument") != null }
        assertNull(find(root, "Bolån"))
        // A lower amortisation is offered only on a home with debt.
        assertNull(find(root, "Ansök om lägre amortering"))

        // With the session gone, the same screen's request fails and the error text is expected
        // instead.
        sessionStore.clear()
        val signedOut = open().window.decorView
        await { find(signedOut, "Dina lån kan inte visas just nu. Försök igen senare.") != null }
    }
}
