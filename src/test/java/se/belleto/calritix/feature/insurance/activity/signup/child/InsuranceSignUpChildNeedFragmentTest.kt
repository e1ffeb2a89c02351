/*
 * Drives the child insurance sign-up end to end under Robolectric against a BankServer started
 * fresh for each test. Each test opens the customer's overview, goes through the tab to the child
 * card's need step, and then taps, types and waits on visible texts. The app answers
 * asynchronously, so every step waits with await until the expected text appears before touching
 * the next control. Results are checked on screen and in the server's state, which one test also
 * edits directly so that the bank sees an existing child insurance.
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import androidx.appcompat.widget.Toolbar
import bankserver.BankServer
import java.math.BigDecimal
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RuntimeEnvironment
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/**
 * The child sign-up from the overview's tab "Liv och hälsa": the need questions, the child's personal number (the
 * bank's population register), the amount and deduction priced by the bank, the start date and account, and the
 * approval, after which the bank keeps the insurance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceSignUpChildNeedFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        // A new server per test, so insurances added by one test are not seen by the next; it is
        // stopped in tearDown.
        server = BankServer.start()
        // Set before any screen opens, since app code reads its context from ApplicationContext.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // The session is cleared before the server stops, so the next test starts without one.
        sessionStore.clear()
        server.stop()
    }

    private fun getString(id: Int) = RuntimeEnvironment.getApplication().getString(id)

    /**
     * Amounts are formatted by the app's own Convert, so expected prices match the sv-SE
     * formatting the screens show.
     */
    private fun kr(amount: Int) = Convert.formatAmount(BigDecimal(amount))

    /** Erik's overview, tab "Liv och hälsa", the child card: the need step. */
    private fun openNeedStep(): View {
        val root = openEriksInsuranceOverview(server)
        // An entry of the loaded overview shows it is ready before its tab is tapped.
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Ersättning om ditt barn blir sjukt eller skadas") != null }
        touch(find(root, "Ersättning om ditt barn blir sjukt eller skadas")!!)
        await { find(root, "Är barnet folkbokfört i Sverige?") != null }
        return root
    }

    private fun lookUpChild(root: View, personalNumber: String) {
        root.findViewById<EditText>(R.id.childPersonalNumberInput).setText(personalNumber)
        // Sets the number directly in the field and continues; callers wait for the bank's answer
        // themselves.
        touch(find(root, "Fortsätt")!!)
    }

    @Test
    fun theApprovedChildInsuranceIsKeptByTheBankAndListedOnTheOverview() {
        val root = openNeedStep()
        touch(root.findViewById(R.id.residentYes))
        touch(root.findViewById(R.id.alreadyInsuredNo))
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Vilket barn vill du försäkra?") != null }

        lookUpChild(root, "201503121234")
        await { find(root, "Välj försäkringsbelopp") != null }
        // The price before any choice is 100. Choosing the amount 1 000 000 kr raises it to 200,
        // and the 1 000 kr deduction then lowers it to 190, with each choice priced anew by the
        // bank.
        await { find(root, "Pris: ${kr(100)} kr/mån") != null }
        touch(find(root, "${kr(1_000_000)} kr")!!)
        await { find(root, "Pris: ${kr(200)} kr/mån") != null }
        touch(find(root, "${kr(1_000)} kr")!!)
        await { find(root, "Pris: ${kr(190)} kr/mån") != null }
        // The assertion fails the test if the wait above ended without this price.
        assertNotNull(find(root, "Pris: ${kr(190)} kr/mån"))
        touch(find(root, "Fortsätt")!!)

        await { find(root, "Autogiro från Privatkonto, 8214-7, 444 333 222-1") != null }
        // "Om autogiro": the page on the direct debit, and its back arrow to the step.
        touch(find(root, "Om autogiro")!!)
        await { find(root, getString(R.string.spim_insurance_sign_up_direct_debit_help_link_text)) != null }
        val toolbar = root.findViewById<Toolbar>(R.id.toolbar)
        assertEquals("Om autogiro", toolbar.title)
        // The toolbar's back arrow is taken as its only ImageButton child; single fails if there
        // is none or more than one.
        touch((0 until toolbar.childCount).map { toolbar.getChildAt(it) }.single { it is ImageButton })
        await { find(root, "Autogiro från Privatkonto, 8214-7, 444 333 222-1") != null }
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Godkänn") != null }
        // Without the terms' tick nothing is sent.
        touch(find(root, "Godkänn")!!)
        // The message shows on the tap itself, and the insurance is only sent after the box is
        // ticked.
        assertNotNull(find(root, "Du behöver godkänna villkoren för att teckna försäkringen."))
        touch(root.findViewById(R.id.termsCheckBox))
        touch(find(root, "Godkänn")!!)

        // The customer's insurances in the server's state; the await below polls this array until
        // the bank adds the child insurance.
        val insurances = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances")
        await { insurances.any { it.asJsonObject.get("productType").asString == "CHILD" } }
        val kept = insurances.map { it.asJsonObject }.single { it.get("productType").asString == "CHILD" }
        assertEquals("FUTURE", kept.get("status").asString)
        // No start date is chosen in this flow, and the bank is expected to set the next day.
        assertEquals(LocalDate.now().plusDays(1).toString(), kept.get("startDate").asString)
        // compareTo is used rather than equals, so 190 and 190.00 count as equal. The kept amount
        // is the monthly price, while the insured amount sits in healthLife.
        assertEquals(0, BigDecimal("190").compareTo(kept.get("amount").asBigDecimal))
        val details = kept.getAsJsonObject("healthLife")
        assertEquals("201503121234", details.get("childPersonNumber").asString)
        assertEquals(0, BigDecimal("1000000").compareTo(details.getAsJsonObject("insuredAmount").get("amount").asBigDecimal))
        assertEquals("8214-7, 444 333 222-1", details.get("account").asString)
        // The overview, shown again after the approval, lists the new insurance by the number the
        // bank gave it.
        await { find(root, kept.get("insuranceNumber").asString) != null }
    }

    @Test
    fun theNeedStepAsksEachQuestionAndOnlyAResidentChildGoesOn() {
        val root = openNeedStep()
        // Continuing with no answers gives one message for each unanswered question.
        touch(find(root, "Fortsätt")!!)
        assertNotNull(find(root, "Svara på om barnet är folkbokfört i Sverige."))
        assertNotNull(find(root, "Svara på om barnet redan har en barnförsäkring."))

        touch(root.findViewById(R.id.residentNo))
        touch(root.findViewById(R.id.alreadyInsuredYes))
        touch(root.findViewById(R.id.continueAnywayNo))
        touch(find(root, "Fortsätt")!!)
        assertNotNull(find(root, "Barnet behöver vara folkbokfört i Sverige för att kunna försäkras."))
        // The child step never opens for a child that is not registered in Sweden.
        assertNull(find(root, "Vilket barn vill du försäkra?"))

        // "Läs mer om barnförsäkringen": the product page.
        touch(find(root, "Läs mer om barnförsäkringen")!!)
        await { find(root, "Medicinsk invaliditet") != null }
        assertNotNull(find(root, "Kvalificeringstid"))
    }

    @Test
    fun theBankRefusesAChildNotTheCustomersOrTooOldOrInsuredAlready() {
        val root = openNeedStep()
        touch(root.findViewById(R.id.residentYes))
        touch(root.findViewById(R.id.alreadyInsuredNo))
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Vilket barn vill du försäkra?") != null }

        // Each refused number gets its own message from the bank; the second number is refused by
        // age.
        lookUpChild(root, "201001011234")
        await { find(root, "Vi hittar inget barn till dig med det personnumret.") != null }
        assertNotNull(find(root, "Vi hittar inget barn till dig med det personnumret."))
        lookUpChild(root, "200401154321")
        await { find(root, "Barnförsäkringen kan tecknas för barn upp till 17 år.") != null }
        assertNotNull(find(root, "Barnförsäkringen kan tecknas för barn upp till 17 år."))

        // An active child insurance for the same number the approval test signs up is put into the
        // server's state, so the bank now refuses that child as already insured.
        server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances").add(
            com.google.gson.JsonParser.parseString(
                """{"id": "ins-brn-1", "insuranceNumber": "BRN-100", "productType": "CHILD", "status": "CURRENT",
                   "healthLife": {"childPersonNumber": "201503121234"}}"""
            )
        )
        lookUpChild(root, "201503121234")
        await { find(root, "Barnet har redan en barnförsäkring hos oss.") != null }
        assertNotNull(find(root, "Barnet har redan en barnförsäkring hos oss."))
        // A refused child never reaches the amount step.
        assertNull(find(root, "Välj försäkringsbelopp"))
    }
}
