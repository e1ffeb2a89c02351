/*
 * Tests the accident insurance sign-up end to end against a fresh BankServer per test. The fixture
 * customer opens the overview, switches tab, opens the accident product and answers the need
 * questions; the helpers tap by view id and read a question's error only while it is visible. One
 * test follows the approval through to the insurance the bank stores, one narrows the product's
 * age rule in the server's data before opening, and one checks each question's errors.
 */
package se.belleto.calritix.feature.insurance.activity.signup.accident

import android.view.View
import android.widget.TextView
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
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
 * The accident sign-up from the overview's tab "Liv och hälsa": the need questions, the amount priced by the bank,
 * the start date and account, and the approval, after which the bank keeps the insurance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceSignUpAccidentNeedFragmentTest {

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

    /** Erik's overview, tab "Liv och hälsa", the accident card: the need step. */
    private fun openNeedStep(): View {
        // Waiting for a card of the first tab means the overview has loaded before the tab is
        // switched.
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Ersättning om du skadas i en olycka, dygnet runt") != null }
        touch(find(root, "Ersättning om du skadas i en olycka, dygnet runt")!!)
        await { find(root, "Är du folkbokförd i Sverige?") != null }
        return root
    }

    private fun tap(root: View, id: Int) = touch(root.findViewById(id))

    /**
     * Null while the error view is hidden, so a cleared error reads as null rather than as its old
     * text.
     */
    private fun error(root: View, id: Int): String? =
        root.findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text?.toString()

    /**
     * Formats through the app's Convert, so expected prices and amounts follow its grouping and
     * decimals, for example 600_000 as the screen writes it.
     */
    private fun kr(amount: Int) = Convert.formatAmount(BigDecimal(amount))

    /** The need step answered as one who may go on: resident, already insured, and wanting it anyway. */
    private fun answerToGoOn(root: View) {
        // Answering yes to already insured brings up the question of whether to sign anyway, which
        // must be answered yes to go on.
        tap(root, R.id.residentYes)
        tap(root, R.id.alreadyInsuredYes)
        await { find(root, "Vill du teckna försäkringen ändå?") != null }
        assertNotNull(find(root, "Du kan redan ha ett olycksfallsskydd genom till exempel jobbet, facket eller hemförsäkringen."))
        tap(root, R.id.continueAnywayYes)
        touch(find(root, "Fortsätt")!!)
    }

    @Test
    fun theApprovedAccidentInsuranceIsKeptByTheBankAndListedOnTheOverview() {
        val root = openNeedStep()
        answerToGoOn(root)
        await { find(root, "Välj försäkringsbelopp") != null }
        // The default amount is priced at 90 a month, and choosing 600 000 kr doubles the price to
        // 180.
        await { find(root, "Pris: ${kr(90)} kr/mån") != null }
        touch(find(root, "${kr(600_000)} kr")!!)
        await { find(root, "Pris: ${kr(180)} kr/mån") != null }
        touch(find(root, "Fortsätt")!!)

        await { find(root, "Autogiro från Privatkonto, 8214-7, 444 333 222-1") != null }
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Godkänn") != null }
        // Without the terms' tick nothing is sent.
        touch(find(root, "Godkänn")!!)
        // Asserted without an await, because the message appears on the tap itself.
        assertNotNull(find(root, "Du behöver godkänna villkoren för att teckna försäkringen."))
        touch(root.findViewById(R.id.termsCheckBox))
        touch(find(root, "Godkänn")!!)

        // Fetched once, so the await below depends on new insurances appearing in this same array.
        val insurances = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances")
        // Erik's cancelled accident insurance stays; the new one is the bank's FUTURE one.
        val isNew = { it: com.google.gson.JsonObject -> it.get("productType").asString == "ACCIDENT" && it.get("status").asString == "FUTURE" }
        // An exception while iterating counts as not found, so await tries again instead of
        // failing.
        await { runCatching { insurances.any { isNew(it.asJsonObject) } }.getOrDefault(false) } // the bank's thread may add meanwhile
        // single fails if no insurance, or more than one, is new.
        val kept = insurances.map { it.asJsonObject }.single(isNew)
        // The insurance starts tomorrow; compareTo ignores scale, so 180 and 180.00 both match.
        assertEquals(LocalDate.now().plusDays(1).toString(), kept.get("startDate").asString)
        assertEquals(0, BigDecimal("180").compareTo(kept.get("amount").asBigDecimal))
        val details = kept.getAsJsonObject("healthLife")
        assertEquals(0, BigDecimal("600000").compareTo(details.getAsJsonObject("insuredAmount").get("amount").asBigDecimal))
        assertEquals("8214-7, 444 333 222-1", details.get("account").asString)
        // The new insurance number on the overview shows that it reached the screen.
        await { find(root, kept.get("insuranceNumber").asString) != null }
    }

    @Test
    fun theBankRefusesACustomerOutsideTheProductsAges() {
        // Narrows the product's age rule in the server's data before the screens load, so the
        // customer falls outside 18 to 40.
        server.state.data.getAsJsonObject("insurance").getAsJsonArray("lifeSignUpProducts").map { it.asJsonObject }
            .single { it.get("productType").asString == "ACCIDENT" }.getAsJsonObject("insuranceRules").addProperty("maxAge", 40)
        val root = openNeedStep()
        answerToGoOn(root)
        await { find(root, "Du kan teckna olycksfallsförsäkringen från 18 till 40 års ålder.") != null }
        // No price is shown, and Fortsätt does not lead to the approval.
        assertNull(find(root, "Pris: ${kr(90)} kr/mån"))
        touch(find(root, "Fortsätt")!!)
        assertNull(find(root, "Godkänn"))
    }

    @Test
    fun eachQuestionLeftOrAnsweredAgainstTheInsuranceShowsItsError() {
        val root = openNeedStep()
        // With nothing answered, both of the first questions show their errors.
        touch(find(root, "Fortsätt")!!)
        assertEquals("Svara på om du är folkbokförd i Sverige.", error(root, R.id.residentError))
        assertEquals("Svara på om du redan har en försäkring.", error(root, R.id.alreadyInsuredError))

        // Not resident, and already insured without wanting another: both refused; a new answer clears its error.
        tap(root, R.id.residentNo)
        tap(root, R.id.alreadyInsuredYes)
        // A new answer clears that question's error at once, before Fortsätt is tapped.
        assertEquals(null, error(root, R.id.alreadyInsuredError))
        touch(find(root, "Fortsätt")!!)
        assertEquals("Svara på om du vill teckna försäkringen ändå.", error(root, R.id.continueAnywayError))
        tap(root, R.id.continueAnywayNo)
        touch(find(root, "Fortsätt")!!)
        // Not being resident and declining to sign anyway each get a refusal rather than a request
        // to answer.
        assertEquals("Du behöver vara folkbokförd i Sverige för att teckna försäkringen.", error(root, R.id.residentError))
        assertEquals("Du har valt att inte teckna försäkringen.", error(root, R.id.continueAnywayError))
    }
}
