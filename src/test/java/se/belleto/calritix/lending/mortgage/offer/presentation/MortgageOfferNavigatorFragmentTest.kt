/*
 * Opens the loan overview as a logged-in customer against a local BankServer, navigates its
 * NavHostFragment to the mortgage offer picker and taps each card in turn. After each tap it
 * checks the activity that card starts. All three taps share one activity, so each check takes the
 * next started intent off the activity's shadow before the next card is tapped.
 */
package se.belleto.calritix.lending.mortgage.offer.presentation

import androidx.navigation.fragment.NavHostFragment
import bankserver.BankServer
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
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.lending.overview.LoanOverviewActivity
import se.belleto.calritix.lending.overview.presentation.activity.LoanOverviewTabFragmentDirections
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The mortgage offer picker: the offering guide, the solar panel loan's page and the union loan application. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class MortgageOfferNavigatorFragmentTest {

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

    @Test
    fun eachCardLeadsOn() {
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        // The session is started in the test rather than in setUp, but tearDown still clears it.
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
        val activity = Robolectric.buildActivity(LoanOverviewActivity::class.java, LoanNavigation.getIntent(RuntimeEnvironment.getApplication()))
            .setup().get()
        (activity.supportFragmentManager.findFragmentById(R.id.nav_host) as NavHostFragment).navController
            .navigate(LoanOverviewTabFragmentDirections.toMortgageOfferNavigatorFragment())
        val root = activity.window.decorView
        await { find(root, "Mer om bolån") != null }

        touch(find(root, "Mer om bolån")!!)
        // The first card starts a screen by component name; the second opens a web address, so its
        // data URI is checked instead.
        assertEquals("se.belleto.calritix.feature.mortgageoffering.OfferingActivity", shadowOf(activity).nextStartedActivity.component?.className)
        touch(find(root, "Ansök om solcellslån")!!)
        assertEquals("https://online.bank.example/app/ib/lana/sollan/0", shadowOf(activity).nextStartedActivity.data.toString())
        touch(find(root, "Ansök om medlemslån")!!)
        // The union loan card does not start its activity at once, so the test polls with peek,
        // which leaves the intent queued, before taking it.
        await { shadowOf(activity).peekNextStartedActivity() != null }
        val union = shadowOf(activity).nextStartedActivity
        assertEquals("se.belleto.calritix.lending.ucl.presentation.UCLActivity", union.component?.className)
        // The read defaults to false, so this passes only if the extra is present and true.
        assertTrue(union.getBooleanExtra("isUnionFlow", false))
    }
}
