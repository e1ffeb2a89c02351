/*
 * Robolectric tests of the sign-up the server stores as HEALTH_ENDOWMENT, run against a fresh
 * in-process BankServer for each test. openNeedStep walks from the overview to the need step, and
 * confirmAllAndContinue confirms all seven statements and continues; every test builds on these
 * two calls in that order. The tests cover three things: what the step shows before the statements
 * are confirmed and the amounts priced after, the server's refusal once a current HEALTH_ENDOWMENT
 * insurance is seeded before the walk, and the full path to approval. Afterwards the record is
 * read back from server.state.
 */
package se.belleto.calritix.feature.insurance.activity.signup.totalpermanentdisability

import android.view.View
import android.widget.EditText
import bankserver.BankServer
import com.google.gson.JsonParser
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
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/**
 * The TPD (sjukkapital) sign-up from the overview's tab "Liv och hälsa": what the customer confirms, the bank's price,
 * the contact and payment steps and the approval, after which the bank keeps the insurance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceSignUpTpdNeedFragmentTest {

    /**
     * Assigned only in setUp; lateinit, so reading it before setUp throws.
     */
    private lateinit var server: BankServer

    /**
     * Matched by exact text through find, so each entry must equal a statement's label. Touching a
     * switch flips it, so a duplicate entry would leave that statement unconfirmed, and a
     * statement missing here is never confirmed.
     */
    private val confirmations = listOf(
        "Jag har bott i Sverige de senaste tolv månaderna",
        "Jag får inte ålderspension",
        "Jag arbetar som vanligt",
        "Jag är inte helt eller delvis sjukskriven",
        "Jag får inte sjukersättning eller aktivitetsersättning",
        "Jag har inte en anställning med lönebidrag",
        "Jag förstår att försäkringen inte gäller för sjukdomar jag redan har"
    )

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        // A stopped server per test means the insurance seeded by the refusal test is gone before
        // the next test.
        server.stop()
    }

    /** Erik's overview, tab "Liv och hälsa", the TPD card, its product page's button: the need step. */
    private fun openNeedStep(): View {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        // The card is found by its title text; the tab's content must have loaded before it can be
        // touched.
        await { find(root, "Sjukkapitalförsäkring") != null }
        touch(find(root, "Sjukkapitalförsäkring")!!)
        await { find(root, "Teckna försäkringen") != null }
        touch(find(root, "Teckna försäkringen")!!)
        await { find(root, "Passar försäkringen dig?") != null }
        // Returns with nothing confirmed, so a test can check the step's own validation first.
        return root
    }

    private fun confirmAllAndContinue(root: View) {
        // Each statement is touched exactly once; calling this twice on the same step would flip
        // every switch back off.
        confirmations.forEach { touch(find(root, it)!!) }
        touch(find(root, "Fortsätt")!!)
    }

    @Test
    fun eachStatementIsConfirmedBeforeTheBankPricesTheInsurance() {
        val root = openNeedStep()

        // Nothing confirmed: each statement says so, and the step stays.
        touch(find(root, "Fortsätt")!!)
        // Only one error view is awaited; the pensioner error is asserted without waiting, so all
        // errors must become visible in the same pass.
        await { root.findViewById<View>(R.id.switchErrorMessage2).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.switchErrorMessagePensioner).visibility)
        assertNotNull(find(root, "Passar försäkringen dig?"))

        confirmAllAndContinue(root)
        await { find(root, "120 kr/mån") != null }
        // Convert.formatAmount produces the grouping the app shows, so the expected text follows
        // its separator. The yearly price below is twelve times the monthly one: 12 × 120 = 1440.
        assertNotNull(find(root, Convert.formatAmount(300000) + " kr"))
        assertNotNull(find(root, Convert.formatAmount(1440) + " kr/år"))
    }

    @Test
    fun theBankRefusesACustomerWhoAlreadyHasTheInsurance() {
        // Status CURRENT and seeded before the walk, so the server refuses when the confirmed need
        // step is sent.
        server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances").add(
            JsonParser.parseString(
                """{"id": "ins-tpd-1", "insuranceNumber": "SJK-100", "productType": "HEALTH_ENDOWMENT",
                   "name": "Sjukkapitalförsäkring 1", "status": "CURRENT"}"""
            )
        )
        val root = openNeedStep()
        confirmAllAndContinue(root)
        await { find(root, "Du har redan en sjukkapitalförsäkring.") != null }
        // The refusal stands in for the price; no price is shown.
        assertNull(find(root, "120 kr/mån"))
    }

    @Test
    fun theApprovedInsuranceIsKeptByTheBankAndListedOnTheOverview() {
        val root = openNeedStep()
        confirmAllAndContinue(root)
        await { find(root, "120 kr/mån") != null }
        touch(find(root, "Fortsätt")!!)

        // Contact: an e-mail address without a domain is refused on the step.
        await { find(root, "Dina kontaktuppgifter") != null }
        // The address has no "@" or domain, while the phone number is valid, so exactly one field
        // error is expected.
        root.findViewById<EditText>(R.id.emailInput).setText("erik.berg")
        root.findViewById<EditText>(R.id.phoneInput).setText("070-123 45 67")
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Ange en giltig e-postadress.") != null }
        // Both fields are checked in one pass, and only the invalid one shows its message.
        assertNull(find(root, "Ange ett giltigt telefonnummer."))
        root.findViewById<EditText>(R.id.emailInput).setText("erik.berg@example.com")
        touch(find(root, "Fortsätt")!!)

        // Payment: the bank's accounts for the direct debit.
        await { find(root, "Privatkonto") != null }
        // No other account is picked, so the default one shown here goes to the server.
        touch(find(root, "Fortsätt")!!)

        await { find(root, "Granska och godkänn") != null }
        // The review repeats the default account from the payment step.
        assertNotNull(find(root, "8214-7, 444 333 222-1"))
        // The way of paying is under "Betalning" (the price has its own row).
        assertNotNull(find(root, "Betalning"))
        touch(find(root, "Godkänn")!!)
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Din försäkring är tecknad") } != null }

        val kept = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances")
            .map { it.asJsonObject }.single { it.get("productType").asString == "HEALTH_ENDOWMENT" }
        val healthLife = kept.getAsJsonObject("healthLife")
        assertEquals("8214-7, 444 333 222-1", healthLife.get("account").asString)
        assertEquals("erik.berg@example.com", healthLife.get("email").asString)
        // The stored amount is the same 300 000 the price step displayed.
        assertEquals(300000, healthLife.getAsJsonObject("insuredAmount").get("amount").asInt)

        touch(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Stäng")!!)
        // The insurance number is assigned by the server and read from the stored record.
        await { find(root, kept.get("insuranceNumber").asString) != null }
        assertNotNull(find(root, kept.get("insuranceNumber").asString))
    }
}
