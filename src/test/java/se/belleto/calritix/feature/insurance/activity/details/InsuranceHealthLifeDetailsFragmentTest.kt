/*
 * Tests a health and life insurance's details under Robolectric against a BankServer started for
 * each test: the summary and its pages, the documents, and, behind feature flags, cancellation and
 * a change of the insured amount. openLifeInsurance signs the customer in with a bank id, builds
 * the insurance activity, taps the insurance by its number and waits for the summary. The flag
 * tests set the flags before opening, and tearDown empties them again. Outcomes are checked
 * against the server's stored insurance objects, read afresh through lifeInsuranceAtTheBank.
 */
package se.belleto.calritix.feature.insurance.activity.details

import bankserver.BankServer
import bankserver.objects
import bankserver.str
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** A life insurance's details, opened from the insurance overview: the insured, the amount, and what may be changed. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceHealthLifeDetailsFragmentTest {

    private lateinit var server: BankServer
    /**
     * Set by openLifeInsurance, so tests that call it can later press back on the same activity.
     */
    private lateinit var activity: InsuranceActivity

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // Clears flags set by the flag tests, so the next test starts without them.
        featureFlags.update(emptyMap())
        sessionStore.clear()
        server.stop()
    }

    /**
     * The number selects which insurance row is tapped. It defaults to the life insurance the
     * other checks expect.
     */
    private fun openLifeInsurance(number: String = "LIV-118800"): android.view.View {
        val customer = server.state.customerByPersonalNumber("19750615-0034")!!
        // A session with only a token and a bank id, built from a fresh server session for the
        // same customer.
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999"))
        activity = Robolectric.buildActivity(
            InsuranceActivity::class.java,
            getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
        val root = activity.window.decorView
        // The number shows the overview has loaded the bank's insurances.
        await { find(root, number) != null }
        touch(find(root, number)!!)
        await { find(root, "Sammanfattning") != null }
        return root
    }

    @Test
    fun showsTheInsuredTheAmountAndTheBanksTerms() {
        val root = openLifeInsurance()
        assertNotNull(find(root, "Erik Berg"))
        assertNotNull(find(root, "95 kr per månad"))
        assertNotNull(find(root, "2026-01-31"))
        assertNotNull(find(root, "Förnyas automatiskt"))
        assertNotNull(find(root, "500 000 kr"))
        assertNotNull(find(root, "Standardförordnande"))
        assertNotNull(find(root, "Betalning"))
        // Without the life insurance's flag the change and the cancellation go through the customer service.
        assertNotNull(find(root, "Vill du ändra eller säga upp försäkringen? Kontakta oss så hjälper vi dig."))
        assertNotNull(find(root, "Ring oss"))
        // Without the flag, the cancel button is absent and the contact text and call option show
        // instead.
        assertNull(find(root, "Säg upp försäkringen"))

        // The payment page: the cost and how often it is paid.
        touch(find(root, "Betalning")!!)
        await { find(root, "Betalningsperiod") != null }
        assertNotNull(find(root, "95 kr"))
        assertNotNull(find(root, "Varje månad"))
    }

    @Test
    fun aSummaryRowOpensItsPageWithTheBanksAmountAndWhatItMeans() {
        val root = openLifeInsurance()
        touch(find(root, "Försäkringsbelopp")!!)
        await { find(root, "Försäkringsbeloppet är det som betalas ut om något händer.") != null }
        assertNotNull(find(root, "500 000 kr"))
        // The summary is gone, so the row's page stands in its place and is not drawn over it.
        assertNull(find(root, "Sammanfattning"))
    }

    @Test
    fun aboutTheInsuranceAndItsDocumentsOpenTheirPages() {
        val root = openLifeInsurance()
        touch(find(root, "Om försäkringen")!!)
        await { find(root, "Tecknad") != null }
        assertNotNull(find(root, "2025-02-01"))
        assertNotNull(find(root, "LIV-118800"))
        assertNotNull(find(root, "Ja"))
        // Back returns to the details, where the documents row can be tapped.
        activity.onBackPressedDispatcher.onBackPressed()
        await { find(root, "Dokument") != null }
        touch(find(root, "Dokument")!!)
        await { find(root, "Försäkringsvillkor livförsäkring") != null }
        assertNotNull(find(root, "Förköpsinformation livförsäkring"))
    }

    @Test
    fun withTheFlagTheInsuranceMayBeChangedOrCancelledInTheApp() {
        // The flag is set before the activity is built.
        featureFlags.update(mapOf("sb-1630_health_and_life_life" to true))
        val root = openLifeInsurance()
        await { find(root, "Säg upp försäkringen") != null }
        assertNotNull(find(root, "Ändra försäkringen"))
        // With the flag, the call option is no longer shown.
        assertNull(find(root, "Ring oss"))
    }

    /**
     * first throws if the stored data no longer holds that insurance number.
     */
    private fun lifeInsuranceAtTheBank() = server.state.customerByPersonalNumber("19750615-0034")!!
        .objects("insurances").first { it.str("insuranceNumber") == "LIV-118800" }

    private fun openCancellation(): android.view.View {
        // Cancellation is reachable only with the life flag, so the flag is set before opening.
        featureFlags.update(mapOf("sb-1630_health_and_life_life" to true))
        val root = openLifeInsurance()
        await { find(root, "Säg upp försäkringen") != null }
        touch(find(root, "Säg upp försäkringen")!!)
        await { find(root, "Säg upp livförsäkring") != null }
        return root
    }

    @Test
    fun theBankKeepsTheCancellationAndTheInsuranceIsListedAmongTheEnded() {
        val root = openCancellation()
        assertNotNull(find(root, "LIV-118800"))
        assertNotNull(find(root, "Erik Berg"))
        touch(find(root, "Jag har läst informationen och vill säga upp försäkringen")!!)
        touch(find(root, "Säg upp")!!)
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Din livförsäkring är uppsagd") } != null }
        assertNotNull(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Din livförsäkring är uppsagd"))
        // The bank's stored status is checked, not just the dialog.
        assertEquals("CANCELLED", lifeInsuranceAtTheBank().str("status"))

        // Done: back to the overview, which asks the bank again and no longer lists the insurance as in force.
        touch(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Klar")!!)
        await { find(root, "Avslutade försäkringar") != null }
        // After the overview reloads, the insurance is gone from the insurances in force and
        // appears only in the ended section, next to another ended insurance.
        assertNull(find(root, "LIV-118800"))
        assertEquals(false, ShadowDialog.getLatestDialog()!!.isShowing)
        touch(find(root, "Avslutade försäkringar")!!)
        await { find(root, "LIV-118800") != null }
        assertNotNull(find(root, "OLY-402200"))
    }

    @Test
    fun anIncomeInsuranceIsCancelledAtTheBankFromItsDetails() {
        // The income insurance uses its own flag, not the life one.
        featureFlags.update(mapOf("sb-1630_health_and_life_cancel_unemployment" to true))
        val root = openLifeInsurance("INK-615400")
        await { find(root, "Säg upp försäkringen") != null }
        touch(find(root, "Säg upp försäkringen")!!)
        await { find(root, "Jag har läst informationen och vill säga upp försäkringen") != null }
        touch(find(root, "Jag har läst informationen och vill säga upp försäkringen")!!)
        touch(find(root, "Säg upp")!!)
        // This confirmation has its own title, unlike the life insurance's.
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Klart!") } != null }
        assertNotNull(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Klart!"))
        assertEquals("CANCELLED", server.state.customerByPersonalNumber("19750615-0034")!!
            .objects("insurances").first { it.str("insuranceNumber") == "INK-615400" }.str("status"))
    }

    @Test
    fun theCancellationWaitsForTheTickAndShowsTheBanksRefusal() {
        val root = openCancellation()
        // Without the tick, the screen asks for confirmation, and the bank's status stays CURRENT.
        touch(find(root, "Säg upp")!!)
        await { find(root, "Du behöver bekräfta att du vill säga upp försäkringen") != null }
        assertEquals("CURRENT", lifeInsuranceAtTheBank().str("status"))

        // The insurance ended at the bank meanwhile: the bank refuses to cancel it again.
        lifeInsuranceAtTheBank().addProperty("status", "CANCELLED")
        // After the tick and a second try, the bank's refusal replaces the earlier prompt.
        touch(find(root, "Jag har läst informationen och vill säga upp försäkringen")!!)
        touch(find(root, "Säg upp")!!)
        await { find(root, "Det gick inte att säga upp försäkringen. Försök igen senare.") != null }
        assertNotNull(find(root, "Det gick inte att säga upp försäkringen. Försök igen senare."))
        assertNull(find(root, "Du behöver bekräfta att du vill säga upp försäkringen"))
    }

    @Test
    fun aNewInsuredAmountIsKeptByTheBankWithinTheProductsAmount() {
        featureFlags.update(mapOf("sb-1630_health_and_life_life" to true))
        val root = openLifeInsurance()
        await { find(root, "Ändra försäkringen") != null }
        touch(find(root, "Ändra försäkringen")!!)
        await { find(root, "Nu: 500 000 kr") != null }
        // The same input is reused across all three attempts below.
        val input = root.findViewById<android.widget.EditText>(se.sparbankerna.calritix.R.id.amountInput)
        // With an empty amount, the prompt shows without an await, so no request is needed for it.
        touch(find(root, "Spara ändringen")!!)
        assertNotNull(find(root, "Ange ett belopp"))

        // More than the product insures (2 500 000 kr): the bank refuses.
        input.setText("2600000")
        touch(find(root, "Spara ändringen")!!)
        await { find(root, "Det gick inte att ändra försäkringen till det beloppet.") != null }
        // The amount is compared as a plain string, so BigDecimal scale and exponent forms cannot
        // affect the check. The refused amount leaves 500000 stored.
        assertEquals("500000", lifeInsuranceAtTheBank().getAsJsonObject("healthLife").getAsJsonObject("insuredAmount").get("amount").asBigDecimal.toPlainString())
        // 300000 is within the product's limit, and the bank stores it.
        input.setText("300000")
        touch(find(root, "Spara ändringen")!!)
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Din livförsäkring är ändrad") } != null }
        assertNotNull(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Din livförsäkring är ändrad"))
        assertEquals("300000", lifeInsuranceAtTheBank().getAsJsonObject("healthLife").getAsJsonObject("insuredAmount").get("amount").asBigDecimal.toPlainString())
    }
}
