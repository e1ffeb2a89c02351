package se.belleto.calritix.feature.insurance.activity.signup.life

import android.view.View
import android.widget.EditText
import bankserver.BankServer
import com.google.gson.JsonParser
import androidx.navigation.Navigation.findNavController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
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
 * The life insurance sign-up from the overview's tab "Liv och hälsa": what the customer confirms, the amount and the
 * bank's price of it, the beneficiaries (with the sheet on changing them), contact and payment steps (the account chosen in the account picker) and the
 * approval, after which the bank keeps the insurance.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceSignUpLifeNeedFragmentTest {

    private lateinit var server: BankServer

    private val confirmations = listOf(
        "Jag har bott i Sverige de senaste tolv månaderna",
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
        server.stop()
    }

    /** Erik's overview, tab "Liv och hälsa", the life card, its product page's button, all statements confirmed: the amount step. */
    private fun openAmountStep(): View {
        val root = openEriksInsuranceOverview(server)
        await { find(root, "Villaförsäkring") != null }
        touch(find(root, "Liv och hälsa")!!)
        await { find(root, "Ett engångsbelopp till dina efterlevande") != null }
        touch(find(root, "Ett engångsbelopp till dina efterlevande")!!)
        await { find(root, "Teckna försäkringen") != null }
        touch(find(root, "Teckna försäkringen")!!)
        await { find(root, "Passar försäkringen dig?") != null }

        // Nothing confirmed: each statement says so, and the step stays.
        touch(find(root, "Fortsätt")!!)
        await { root.findViewById<View>(R.id.switchErrorMessage4).visibility == View.VISIBLE }
        assertNotNull(find(root, "Passar försäkringen dig?"))

        confirmations.forEach { touch(find(root, it)!!) }
        touch(find(root, "Fortsätt")!!)
        await { root.findViewById<View>(R.id.radioButton5).isShown }
        return root
    }

    @Test
    fun theApprovedInsuranceIsKeptByTheBankAndListedOnTheOverview() {
        val root = openAmountStep()

        // Erik's life insurance of 500 000 kr leaves him at most 2 500 000 kr: more is refused on the step.
        touch(root.findViewById(R.id.radioButton5))
        root.findViewById<EditText>(R.id.textInputAmountText).setText("2600000")
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Beloppet går inte att välja.") != null }

        touch(find(root, "1 000 000 kr")!!)
        await { find(root, "120 kr/mån") != null }
        touch(find(root, "Fortsätt")!!)

        await { find(root, "Förmånstagare") != null }
        // The link opens the sheet on changing the beneficiaries; back closes it.
        touch(find(root, "Ändra förmånstagare")!!)
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Vill du ändra förmånstagare?") } != null }
        val sheet = ShadowDialog.getLatestDialog()!!
        assertTrue(sheet.isShowing)
        @Suppress("DEPRECATION") sheet.onBackPressed()
        await { !sheet.isShowing && findNavController(root.findViewById(R.id.continueButton)).currentDestination?.id == R.id.insuranceSignUpLifeBeneficiaryFragment }
        touch(find(root, "Fortsätt")!!)

        await { find(root, "Dina kontaktuppgifter") != null }
        root.findViewById<EditText>(R.id.emailInput).setText("erik.berg@example.com")
        root.findViewById<EditText>(R.id.phoneInput).setText("070-123 45 67")
        touch(find(root, "Fortsätt")!!)

        // The account row opens the account picker on the accounts the bank offers; the one chosen is taken.
        await { find(root, "Privatkonto") != null }
        touch(find(root, "Privatkonto")!!)
        await { find(root, "Välj konto") != null }
        assertNotNull(find(root, "8214-7, 444 333 222-1"))
        touch(find(root, "Lisas konto")!!)
        await { find(root, "Lisas konto") != null && find(root, "Välj konto") == null }
        assertNull(find(root, "Privatkonto"))
        touch(find(root, "Fortsätt")!!)

        await { find(root, "Granska och godkänn") != null }
        assertNotNull(find(root, "8214-7, 444 333 666-9"))
        touch(find(root, "Godkänn")!!)
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Din försäkring är tecknad") } != null }

        val kept = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances")
            .map { it.asJsonObject }.single { it.get("productType").asString == "LIFE" && it.get("status").asString == "FUTURE" }
        val healthLife = kept.getAsJsonObject("healthLife")
        assertEquals(1000000, healthLife.getAsJsonObject("insuredAmount").get("amount").asInt)
        assertEquals("8214-7, 444 333 666-9", healthLife.get("account").asString)
        assertEquals(120, kept.get("amount").asInt)

        touch(find(ShadowDialog.getLatestDialog()!!.window!!.decorView, "Stäng")!!)
        await { find(root, kept.get("insuranceNumber").asString) != null }
    }

    @Test
    fun theBankRefusesACustomerWhoseLifeInsurancesHaveTheHighestAmount() {
        server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances").add(
            JsonParser.parseString(
                """{"id": "ins-life-2", "insuranceNumber": "LIV-200", "productType": "LIFE", "name": "Livförsäkring 2",
                   "status": "CURRENT", "healthLife": {"insuredAmount": {"amount": 2500000}}}"""
            )
        )
        val root = openAmountStep()
        await { find(root, "Beloppet går inte att välja.") != null }
        assertNull(find(root, "1 000 000 kr"))
        touch(find(root, "Fortsätt")!!)
        assertNull(find(root, "120 kr/mån"))
        assertNull(find(root, "Förmånstagare"))

        // The step's link still opens the page on the insured amount.
        touch(find(root, "Om försäkringsbeloppet")!!)
        await { find(root, "Ett belopp som passar dig") != null }
    }
}
