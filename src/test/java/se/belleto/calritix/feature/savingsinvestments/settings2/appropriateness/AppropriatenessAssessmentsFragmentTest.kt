/*
 * Tests of the appropriateness assessments screen. One test reaches the screen through the
 * settings row of SniSettingsActivity2, and one test builds AppropriatenessAssessmentsViewModel
 * directly. Each test starts its own BankServer and logs in through a UserSession built from a
 * server customer. The first test changes an assessment in server state and then posts a fragment
 * result on the nav host, so the screen fetches the assessments again without being reopened. The
 * second test polls the view model's state until the bank's refusal arrives.
 */
package se.belleto.calritix.feature.savingsinvestments.settings2.appropriateness

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.fragment.NavHostFragment
import bankserver.AWAIT_MILLIS
import bankserver.BankServer
import bankserver.objects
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
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.feature.savingsinvestments.await
import se.belleto.calritix.feature.savingsinvestments.click
import se.belleto.calritix.feature.savingsinvestments.settings2.SniSettingsActivity2
import se.sparbankerna.calritix.R

/** The appropriateness assessments, opened from the savings settings: the customer's assessments as the bank keeps them. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w420dp-h2400dp")
class AppropriatenessAssessmentsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // A fresh server per test keeps the assessment changed in one test out of the others.
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Starts a server session for the customer with the given profile and stores its token as the
     * current UserSession; it needs the server from setUp.
     */
    private fun logIn(personalNumber: String, profileId: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid").apply { this.profileId = profileId }
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId")!!, profileId = session.profileId, customerType = CustomerType.PRIVATE))
    }

    @Test
    fun settingsRowOpensTheAssessmentsAndAChangedStatusIsFetchedAnew() {
        logIn("19800101-0012", "p-anna")
        // The intent is explicit, but it carries no extras.
        val controller = Robolectric.buildActivity(SniSettingsActivity2::class.java, Intent(RuntimeEnvironment.getApplication(), SniSettingsActivity2::class.java))
        controller.get().setTheme(R.style.OakAppTheme)
        val root: View = controller.setup().get().window.decorView
        await(root) { "Lämplighetsbedömningar" in it }
        click(root, "Lämplighetsbedömningar")
        // Waits until both the equities assessment and the exchange traded funds assessment are
        // listed.
        val texts = await(root) { "Aktier" in it && "Börshandlade fonder" in it }
        // Checks all three states: a passed assessment with its validity, a blocked one with the
        // date a new assessment is allowed, and a section of assessments not yet started.
        assertTrue(listOf("Genomförda bedömningar", "Godkänd", "Giltig till 2027-02-28", "Spärrad", "Ny bedömning kan göras från 2027-01-15",
            "Ej genomförda bedömningar", "Ej påbörjad").all { it in texts })

        // The assessment of exchange traded funds is made: the screen is told so and asks the bank again.
        server.state.customerByPersonalNumber("19800101-0012")!!.objects("appropriatenessAssessments")
            .first { it.str("id") == "ETF" }.apply { addProperty("resultType", "PASSED"); addProperty("validTo", "2027-06-30") }
        // single() fails unless the activity holds exactly one NavHostFragment.
        val navHost = (controller.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<NavHostFragment>().single()
        // The result is posted under the assessments screen's request key on the nav host's child
        // fragment manager, where that screen's fragment is; the true flag is what triggers a new
        // fetch.
        navHost.childFragmentManager.setFragmentResult("appropriatenessAssessment", bundleOf("assessmentStatusChanged" to true))
        // The new validity can only appear if the screen asked the bank again after the result.
        val updated = await(root) { "Giltig till 2027-06-30" in it }
        // With the last unstarted assessment now passed, the not-performed section disappears.
        assertFalse("Ej genomförda bedömningar" in updated)
    }

    @Test
    fun theBankRefusesTheAssessmentsToACustomerWithoutCustody() {
        logIn("19750615-0034", "p-erik")
        // The loop below expects the view model to start loading as soon as it is built.
        val viewModel = AppropriatenessAssessmentsViewModel()
        val deadline = System.currentTimeMillis() + AWAIT_MILLIS
        // Stops once the state leaves Loading or AWAIT_MILLIS has passed; if it times out, the
        // cast below fails.
        while (viewModel.viewState.value == ManagedViewState.Loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("Du har ingen depå för värdepapper.", (viewModel.viewState.value as ManagedViewState.Error).errorMessage)
        // On refusal no view data is published.
        assertEquals(null, viewModel.viewData.value)
    }
}
