/*
 * Drives the pregnancy sign-up through the app's screens under Robolectric against an in-process
 * BankServer, then reads the server's stored customer to check what was kept. Each test gets a
 * fresh server in setUp, and tearDown clears the session and stops it, so an insurance seeded in
 * one test never reaches another. openDateStep is the shared walk: overview, the tab, the
 * pregnancy card, the two need answers and "Fortsätt". It returns once either the date step or the
 * server's refusal shows, and each test then checks which one it got.
 */
package se.belleto.calritix.feature.insurance.activity.signup.pregnancy

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import bankserver.BankServer
import com.google.gson.JsonParser
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/**
 * The pregnancy sign-up from the overview's tab "Liv och hälsa": the need questions, the due date within the bank's
 * dates, the payment and the approval, after which the bank keeps the insurance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceSignUpPregnancyNeedFragmentTest {

    /**
     * Assigned only in setUp; reading it earlier throws, since it is lateinit.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops, so the next test's login starts with no
        // session from this one.
        sessionStore.clear()
        server.stop()
    }

    /** Erik's overview, tab "Liv och hälsa", the pregnancy card, the questions answered: the date step. */
    private fun openDateStep(): View {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "För dig som väntar barn, för barnet och den andra föräldern") != null }
        touch(find(root, "För dig som väntar barn, för barnet och den andra föräldern")!!)
        await { find(root, "Är du folkbokförd i Sverige?") != null }
        // Both answers are picked by id. The customer says "not insured already" even in the
        // refusal test, so the refusal comes from the server's own records, not from this answer.
        touch(root.findViewById(R.id.residentYes))
        touch(root.findViewById(R.id.alreadyInsuredNo))
        touch(find(root, "Fortsätt")!!)
        // The date step, or the bank's refusal of one who has the insurance already.
        await { find(root, "Beräknat förlossningsdatum") != null || find(root, "Du har redan en gravidförsäkring.") != null }
        // Callers decide which screen was expected; the await only ends once one of the two texts
        // is shown.
        return root
    }

    @Test
    fun theApprovedInsuranceIsKeptByTheBankAndListedOnTheOverview() {
        val root = openDateStep()
        // The price is awaited first, so the checks below run on a step that already has the
        // server's answer.
        await { find(root, "95 kr/mån") != null }

        // No due date: the step says so and stays.
        touch(find(root, "Fortsätt")!!)
        // Checked without an await, so the message must appear as part of the touch itself.
        assertNotNull(find(root, "Välj beräknat förlossningsdatum."))

        // The picker opens on the earliest date the bank accepts.
        touch(find(root, "Välj")!!)
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The picker's OK keeps the date it opened on, and the test expects the stored due date to
        // equal that default: today plus 126 days.
        touch(find(root, "Fortsätt")!!)

        // No account is chosen on this step, so the account shown here is the one stored.
        await { find(root, "Autogiro från Privatkonto, 8214-7, 444 333 222-1") != null }
        touch(find(root, "Godkänn")!!)

        // This is the server's live array, so the await below sees the new entry as soon as the
        // approval request is handled.
        val insurances = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances")
        await { insurances.any { it.asJsonObject.get("productType").asString == "PREGNANCY" } }
        // single also fails if the approval stored more than one pregnancy insurance.
        val kept = insurances.map { it.asJsonObject }.single { it.get("productType").asString == "PREGNANCY" }
        assertEquals("FUTURE", kept.get("status").asString)
        assertEquals(LocalDate.now().plusDays(126).toString(), kept.getAsJsonObject("healthLife").get("dueDate").asString)
        assertEquals("8214-7, 444 333 222-1", kept.getAsJsonObject("healthLife").get("account").asString)
        // The number is assigned by the server, so it is read from the stored record rather than
        // written out.
        await { find(root, kept.get("insuranceNumber").asString) != null }
    }

    @Test
    fun theBankRefusesACustomerWhoHasAPregnancyInsurance() {
        // Seeded before the walk, so the server already knows of it when the need answers are
        // sent.
        server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances").add(
            JsonParser.parseString(
                """{"id": "ins-grv-1", "insuranceNumber": "GRV-100", "productType": "PREGNANCY", "name": "Gravidförsäkring",
                   "status": "CURRENT"}"""
            )
        )
        val root = openDateStep()
        await { find(root, "Du har redan en gravidförsäkring.") != null }
        // With the refusal shown, the date step's "Välj" button is absent.
        assertNull(find(root, "Välj"))
        // The checks after this touch are made without waiting: "Fortsätt" leads to no approval
        // step.
        touch(find(root, "Fortsätt")!!)
        assertNull(find(root, "Godkänn"))
    }
}
