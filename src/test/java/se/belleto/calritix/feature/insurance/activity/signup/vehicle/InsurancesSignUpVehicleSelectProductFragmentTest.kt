/*
 * Robolectric tests of the vehicle sign-up against a fresh in-process BankServer for each test.
 * They cover the kind chooser and the server's look-up of a registration number, the server's
 * refusals of certain plates, and a full car sign-up through level, mileage, package, payment and
 * approval. startWithVehicle opens the overview, picks a car, looks up a plate and returns once
 * "Fortsätt" shows. The plates drive the outcome: ABC123 leads to an owned car, KLM456 to one
 * already insured and DEF456 to one of another owner. tapWhenIdle waits out the loading indicator
 * before each tap, and pick chooses an entry in a list dialog by its label.
 */
package se.belleto.calritix.feature.insurance.activity.signup.vehicle

import android.content.ContextWrapper
import android.view.View
import android.widget.EditText
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.annotation.Config
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/**
 * The vehicle sign-up from the overview's vehicle card: the kind of vehicle and the bank's look-up of it, then the
 * level, the facts priced, the package, the start date and payment and the approval, kept by the bank.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsurancesSignUpVehicleSelectProductFragmentTest {

    /**
     * Assigned only in setUp; lateinit, so reading it earlier throws.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        // Stopping the server drops the insurance the full sign-up stored, so the other tests
        // start without it.
        server.stop()
    }

    @Test
    fun theVehicleCardLooksUpTheVehicleOfTheChosenKind() {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Fordonsförsäkring") != null }
        touch(find(root, "Fordonsförsäkring")!!)
        await { find(root, "Vad vill du försäkra?") != null }
        // The kind must be chosen before the registration field and look-up button appear.
        touch(find(root, "Bil")!!)
        await { find(root, "Hämta fordonsuppgifter") != null }

        // The registration number is asked for before the bank is.
        touch(find(root, "Hämta fordonsuppgifter")!!)
        // An empty field is refused on the step, without any look-up by the server.
        await { find(root, "Ange registreringsnummer.") != null }
        assertNotNull(find(root, "Ange registreringsnummer."))

        // Typed in lowercase with a space; the vehicle is then shown as ABC123, so the plate is
        // normalised before it is displayed.
        root.findViewById<EditText>(R.id.card_input_edit_text).setText("abc 123")
        touch(find(root, "Hämta fordonsuppgifter")!!)
        await { find(root, "Volvo V60 2019") != null }
        assertNotNull(find(root, "ABC123"))
        assertNotNull(find(root, "Du står som ägare"))
        // A successful look-up clears the earlier field error.
        assertNull(find(root, "Ange registreringsnummer."))

        // The register holds it as a car: the bank refuses it as a caravan.
        touch(find(root, "Husvagn")!!)
        // Changing the kind drops the vehicle already looked up.
        await { find(root, "Volvo V60 2019") == null }
        touch(find(root, "Hämta fordonsuppgifter")!!)
        // The server's refusal names the normalised plate.
        await { find(root, "Fordonet ABC123 är inte av det slag du valt att försäkra.") != null }
        assertNull(find(root, "Volvo V60 2019"))
    }

    @Test
    fun aCarIsInsuredToTheEndAndListedOnTheOverview() {
        val root = startWithVehicle("ABC123")
        touch(find(root, "Fortsätt")!!)

        // The level step: the bank's proposal (Helförsäkring, 3 000 kr deductible), another level priced anew.
        await { find(root, "Vilken skyddsnivå vill du ha?") != null && find(root, "560,00 kr/mån") != null }
        assertNotNull(find(root, "Självrisk vid vagnskada"))
        // A different level is priced again: 560,00 becomes 395,00 kr/mån, and the deductible row
        // goes away with it.
        touch(find(root, "Halvförsäkring")!!)
        await { find(root, "395,00 kr/mån") != null }
        assertNotNull(find(root, "395,00 kr/mån"))
        assertNull(find(root, "Självrisk vid vagnskada"))
        // The levels' help page, and back: the step shows again as it was.
        var context = find(root, "Om skyddsnivåerna")!!.context
        touch(find(root, "Om skyddsnivåerna")!!)
        await { find(root, "Vilken skyddsnivå vill du ha?") == null }
        // Unwraps ContextWrapper layers until an activity is reached; a context that is neither a
        // wrapper nor an activity would end the loop with a ClassCastException.
        while (context !is ComponentActivity) context = (context as ContextWrapper).baseContext
        context.onBackPressedDispatcher.onBackPressed()
        await { find(root, "Vilken skyddsnivå vill du ha?") != null }
        // The chosen level and its price are kept after coming back from the help page.
        assertNotNull(find(root, "395,00 kr/mån"))
        tapWhenIdle(root, "Fortsätt")

        // The facts priced: a longer yearly mileage costs more.
        await { find(root, "Körsträcka per år") != null }
        // Touching the current mileage opens its list dialog; pick then chooses the longer range.
        touch(find(root, "1 000–1 500 mil")!!)
        pick("2 000–2 500 mil")
        // The longer mileage raises the price from 395,00 to 514,00 kr/mån.
        await { find(root, "514,00 kr/mån") != null }
        tapWhenIdle(root, "Fortsätt")

        // The package: Plus adds to the price.
        await { find(root, "PLUS") != null }
        touch(find(root, "PLUS")!!)
        // Plus adds 58 kr: 514,00 becomes 572,00 kr/mån.
        await { find(root, "572,00 kr/mån") != null }
        // What Plus gives is told in words that fit a vehicle too.
        assertNotNull(find(root, "Plus ger dig ett större skydd än Bas. Här ser du vad som ingår."))
        tapWhenIdle(root, "Fortsätt")

        // No account is chosen, so the default account is the one used.
        await { find(root, "Autogiro från Privatkonto, 8214-7, 444 333 222-1") != null }
        tapWhenIdle(root, "Fortsätt")

        // The approval: the bank asks for the terms' tick.
        await { find(root, "Granska och godkänn") != null }
        assertNotNull(find(root, "Volvo V60, ABC123"))
        // First approval without the terms ticked, to get the refusal below.
        tapWhenIdle(root, "Godkänn")
        await { find(root, "Du behöver godkänna villkoren för att teckna försäkringen.") != null }
        assertNotNull(find(root, "Du behöver godkänna villkoren för att teckna försäkringen."))
        touch(find(root, "Jag har tagit del av villkoren och godkänner dem")!!)
        tapWhenIdle(root, "Godkänn")

        val insurances = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances")
        // The live server array, matched by the name the server gives the new insurance.
        await { insurances.any { it.asJsonObject.get("name").asString == "Bilförsäkring ABC123" } }
        // first, not single: any later record with the same name is ignored.
        val kept = insurances.map { it.asJsonObject }.first { it.get("name").asString == "Bilförsäkring ABC123" }
        assertEquals("CAR", kept.get("productType").asString)
        assertEquals("FUTURE", kept.get("status").asString)
        // The start date kept is tomorrow's date.
        assertEquals(LocalDate.now().plusDays(1).toString(), kept.get("startDate").asString)
        // compareTo ignores scale; 572 is the last price shown on the package step.
        assertEquals(0, BigDecimal("572").compareTo(kept.get("amount").asBigDecimal))
        // The level kept is the one chosen, not the proposed Helförsäkring.
        assertEquals("Halvförsäkring", kept.getAsJsonObject("details").getAsJsonObject("vehicle").get("coverageLevel").asString)
        await { find(root, "Bilförsäkring ABC123") != null }
        // The new insurance, stored as FUTURE, is listed under the upcoming heading.
        assertNotNull(find(root, "Kommande försäkringar"))
    }

    @Test
    fun theBankRefusesAVehicleInsuredAlreadyOrOfAnotherOwner() {
        val root = startWithVehicle("KLM456")
        touch(find(root, "Fortsätt")!!)
        // For KLM456 the look-up itself passes; the refusal comes only on "Fortsätt".
        await { find(root, "Fordonet KLM456 är redan försäkrat hos oss.") != null }
        assertNotNull(find(root, "Fordonet KLM456 är redan försäkrat hos oss."))
        assertNull(find(root, "Vilken skyddsnivå vill du ha?"))

        // "Tillbaka" goes back to the look-up step, where the field can be filled again.
        touch(find(root, "Tillbaka")!!)
        await { find(root, "Hämta fordonsuppgifter") != null }
        root.findViewById<EditText>(R.id.card_input_edit_text).setText("DEF456")
        touch(find(root, "Hämta fordonsuppgifter")!!)
        // For DEF456 the look-up shows a vehicle that is not the customer's, and the refusal again
        // comes on "Fortsätt".
        await { find(root, "Du står inte som ägare") != null }
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Du kan bara teckna försäkring för ett fordon som du äger.") != null }
        assertNotNull(find(root, "Du kan bara teckna försäkring för ett fordon som du äger."))
    }

    /** The overview's vehicle card, a car, and the bank's look-up of [plate]. */
    private fun startWithVehicle(plate: String): View {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Fordonsförsäkring") != null }
        touch(find(root, "Fordonsförsäkring")!!)
        await { find(root, "Bil") != null }
        touch(find(root, "Bil")!!)
        await { find(root, "Hämta fordonsuppgifter") != null }
        root.findViewById<EditText>(R.id.card_input_edit_text).setText(plate)
        touch(find(root, "Hämta fordonsuppgifter")!!)
        // Returns once the look-up has answered and "Fortsätt" shows; whether the server will
        // accept the vehicle is left to the caller.
        await { find(root, "Fortsätt") != null }
        return root
    }

    /** Taps [text] once the bank has answered (its loading indicator down). */
    private fun tapWhenIdle(root: View, text: String) {
        // An indicator that is missing is treated as idle, since ?.isShown != true holds when the
        // view is absent.
        await { find(root, text) != null && root.findViewById<View>(R.id.loadingIndicator)?.isShown != true }
        touch(find(root, text)!!)
    }

    /** Picks [text] in the picker's dialog. */
    private fun pick(text: String) {
        // as? keeps the wait going while the latest dialog is not an AlertDialog or is not yet
        // shown.
        await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val list = dialog.listView
        // Items are compared by toString against the label; if none match, the test fails with the
        // text that was not offered.
        val position = (0 until list.adapter.count).firstOrNull { list.adapter.getItem(it).toString() == text }
            ?: error("$text is not offered")
        // Clicks the item through the list's shadow, as a tap on that row would.
        shadowOf(list).performItemClick(position)
    }
}
