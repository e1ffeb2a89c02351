package se.belleto.calritix.feature.insurance.activity.signup.home

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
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
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.feature.insurance.activity.signup.openEriksInsuranceOverview
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The home sign-up from the overview's home card: the kind of residence, then the address the bank looks up. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsurancesSignUpEnterAddressFragmentTest {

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

    /** Erik's overview, the home card, "Villa": the address step. */
    private fun openAddressStep(root: View = openEriksInsuranceOverview(server)): View {
        await { find(root, "För villa, bostadsrätt, hyresrätt och fritidshus") != null }
        touch(find(root, "För villa, bostadsrätt, hyresrätt och fritidshus")!!)
        // The step loads the kinds of residence first; its loading indicator takes the taps till then.
        await { find(root, "Välj hur du bor") != null && root.findViewById<View>(R.id.loadingIndicator)?.isShown != true }
        // A tap that opens nothing, or a picker opened before the bank's kinds came (empty), as seen
        // on a loaded machine, is made again.
        var picker: View? = null
        repeat(3) {
            if (picker == null) {
                touch(find(root, "Välj hur du bor")!!)
                await(10_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
                val shown = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
                await(10_000) { shown == null || find(shown.window!!.decorView, "Villa") != null }
                if (shown != null && find(shown.window!!.decorView, "Villa") != null) picker = shown.window!!.decorView else shown?.dismiss()
            }
        }
        touch(find(picker!!, "Villa")!!)
        await { find(root, "Villa") != null }
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Var ligger bostaden?") != null }
        return root
    }

    @Test
    fun theBanksAnswerThatCameWhileTheAppWasAwayTakesTheStepOnWhenTheAppIsBack() {
        val token = server.state.newSession(server.state.customerByPersonalNumber("19750615-0034")!!, "bankid").token
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
        sessionStore.start(UserSession(token = token, bankId = "08999", links = links))
        val controller = Robolectric.buildActivity(InsuranceActivity::class.java, getInsuranceIntent(RuntimeEnvironment.getApplication(), null)).setup()
        val root = openAddressStep(controller.get().window.decorView)
        type(root, R.id.list_item_insurance_sign_up_home_enter_address_street_address_text, "Storgatan 12")
        type(root, R.id.list_item_insurance_sign_up_home_enter_address_zip_code_text, "58222")
        // The app is left while the bank looks the address up (the stand-in answers once it is let go); its answer
        // comes meanwhile.
        synchronized(server.state) {
            touch(find(root, "Fortsätt")!!)
            controller.pause().stop()
        }
        val step = controller.get().supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
            .filterIsInstance<InsurancesSignUpEnterAddressFragment>().single()
        await { step.viewModel.propertyResponse.value != null }
        controller.start().resume()
        await { find(root, "Stämmer uppgifterna om bostaden?") != null }
        assertNotNull(find(root, "Stämmer uppgifterna om bostaden?"))
    }

    @Test
    fun whatTheCustomerCorrectedOfTheResidenceIsKeptWhenTheAddressIsLookedUpAgain() {
        val root = openAddressStep()
        type(root, R.id.list_item_insurance_sign_up_home_enter_address_street_address_text, "Storgatan 12")
        type(root, R.id.list_item_insurance_sign_up_home_enter_address_zip_code_text, "58222")
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Stämmer uppgifterna om bostaden?") != null }
        type(root, R.id.list_item_insurance_sign_up_confirmation_non_living_space_text, "45")
        type(root, R.id.list_item_insurance_sign_up_confirmation_building_year_text, "1972")

        // Back to the address and on again: the bank looks the residence up anew and fills in only what is not given.
        val activity = generateSequence(root.findViewById<View>(R.id.list_item_insurance_sign_up_confirmation_building_year_text).context) {
            (it as? android.content.ContextWrapper)?.baseContext
        }.filterIsInstance<androidx.activity.ComponentActivity>().first()
        activity.onBackPressedDispatcher.onBackPressed()
        await { find(root, "Var ligger bostaden?") != null && find(root, "Stämmer uppgifterna om bostaden?") == null }
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Stämmer uppgifterna om bostaden?") != null }
        assertEquals("142", text(root, R.id.list_item_insurance_sign_up_confirmation_living_space_text))
        assertEquals("45", text(root, R.id.list_item_insurance_sign_up_confirmation_non_living_space_text))
        assertEquals("1972", text(root, R.id.list_item_insurance_sign_up_confirmation_building_year_text))
    }

    private fun type(root: View, id: Int, text: String) = root.findViewById<EditText>(id).setText(text)

    private fun text(root: View, id: Int) = root.findViewById<EditText>(id).text.toString()

    @Test
    fun theBankFindsTheResidenceAtTheAddressAndTheStepAfterShowsWhatItFound() {
        val root = openAddressStep()
        // The step's own decoration is on its list beside the list's.
        assertEquals(2, generateSequence(root.findViewById<View>(R.id.list_item_insurance_sign_up_home_enter_address_street_address_text)) { it.parent as? View }
            .filterIsInstance<RecyclerView>().first().itemDecorationCount)
        type(root, R.id.list_item_insurance_sign_up_home_enter_address_street_address_text, "Okändgatan 1")
        type(root, R.id.list_item_insurance_sign_up_home_enter_address_zip_code_text, "58222")
        touch(find(root, "Fortsätt")!!)
        // An address the bank can't find is refused, shown at the top of the step, which stays.
        await { find(root, "Vi hittar ingen bostad på Okändgatan 1, 58222. Kontrollera adressen.") != null }
        assertNull(find(root, "Stämmer uppgifterna om bostaden?"))

        type(root, R.id.list_item_insurance_sign_up_home_enter_address_street_address_text, "Storgatan 12")
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Stämmer uppgifterna om bostaden?") != null }
        find(root, "Uppgifterna kommer från fastighetsregistret. Kontrollera att de stämmer.")!!
        assertEquals("142", text(root, R.id.list_item_insurance_sign_up_confirmation_living_space_text))
        assertEquals("60", text(root, R.id.list_item_insurance_sign_up_confirmation_non_living_space_text))
        assertEquals("1968", text(root, R.id.list_item_insurance_sign_up_confirmation_building_year_text))

        // The confirmed living space is priced; the package step offers the bank's packages and what they cover.
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Välj paket") != null }
        // The price with both öre digits.
        await { find(root, "347,20 kr/mån") != null }
        assertNotNull(find(root, "347,20 kr/mån"))
        // The step after the residence's (step 2) is step 3.
        assertNotNull(find(root, "Steg 3 av 6"))
        find(root, "Egendom")!!
        touch(find(root, "PLUS")!!)
        touch(find(root, "Fortsätt")!!)
        val proposals = server.state.data.getAsJsonArray("homeInsuranceProposals")
        await { proposals.any { it.asJsonObject.get("packageName").asString == "PLUS" } }
        val plus = proposals.map { it.asJsonObject }.last()
        assertEquals("HOUSE_HOME", plus.get("category").asString)
        assertEquals(0, BigDecimal("468.72").compareTo(plus.get("monthlyAmount").asBigDecimal))
        await { find(root, "Andra byggnader") != null }
        // A building added on its page is listed and priced with the house.
        touch(root.findViewById(R.id.insurance_add_building_button))
        await { root.findViewById<View>(R.id.fragment_insurance_sign_up_add_building_sqm_text) != null }
        type(root, R.id.fragment_insurance_sign_up_add_building_sqm_text, "25")
        touch(root.findViewById(R.id.fragment_insurance_sign_up_add_building_add_button))
        await { find(root, "Byggnad 1") != null }
        find(root, "Byggnad 1")!!
        await { proposals.size() > 2 }
        assertEquals(0, BigDecimal("495.72").compareTo(proposals.map { it.asJsonObject }.last().get("monthlyAmount").asBigDecimal))
        // The bank keeps the price before the app has its answer; the loading indicator takes the taps till then.
        await { root.findViewById<View>(R.id.loadingIndicator)?.isShown != true }

        // More information: the terms, then the start date (needed) and payment.
        touch(find(root, "Jag har läst och godkänner villkoren")!!)
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Startdatum och betalning") != null }
        // The payment period's price as amounts are shown.
        await { find(root, "Varje månad, 495,72 kr") != null }
        assertNotNull(find(root, "Varje månad, 495,72 kr"))
        // The days the bank takes, each named.
        assertNotNull(find(root, "Tidigast ${LocalDate.now()}\nSenast ${LocalDate.now().plusYears(1)}"))
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Ange när försäkringen ska börja gälla.") != null }
        val start = LocalDate.now().plusDays(7).toString()
        type(root, R.id.insurance_date_input, start)
        touch(find(root, "Fortsätt")!!)

        // The approval: the bank refuses it without the terms ticked, and keeps the insurance with them.
        await { find(root, "Granska och godkänn") != null }
        assertNull(find(root, "495.72 kr/mån"))
        // The bank's price a year as amounts are shown, and renting out, not asked, as the bank takes it.
        assertNotNull(find(root, "5\u00a0651,21 kr/år"))
        var rentedOut: View = find(root, "Uthyrd")!!
        while (rentedOut.parent !is RecyclerView) rentedOut = rentedOut.parent as View
        assertNotNull(find(rentedOut, "Nej"))
        touch(find(root, "Godkänn")!!)
        await { find(root, "Du behöver godkänna villkoren för att teckna försäkringen.") != null }
        touch(find(root, "Jag har tagit del av villkoren och godkänner dem")!!)
        touch(find(root, "Godkänn")!!)
        val insurances = server.state.customerByPersonalNumber("19750615-0034")!!.getAsJsonArray("insurances")
        await { insurances.any { it.asJsonObject.get("productType").asString == "HOUSE_HOME" && it.asJsonObject.get("status").asString == "FUTURE" } }
        val kept = insurances.map { it.asJsonObject }.single { it.get("status").asString == "FUTURE" && it.get("productType").asString == "HOUSE_HOME" }
        assertEquals(start, kept.get("startDate").asString)
        assertEquals("PLUS", kept.get("packageName").asString)
        assertEquals("MONTHLY", kept.get("paymentPeriod").asString)
        // The confirmation's "Klar" opens the overview anew, which lists the insurance.
        val confirmation = { ShadowDialog.getShownDialogs().filter { it.isShowing }.mapNotNull { it.window?.decorView }.firstOrNull { find(it, "Klar") != null } }
        await { confirmation() != null }
        touch(find(confirmation()!!, "Klar")!!)
        // "Klar" closes the confirmation too.
        await { find(root, kept.get("insuranceNumber").asString) != null && confirmation() == null }
        find(root, kept.get("insuranceNumber").asString)!!
        assertNull(confirmation())
    }
}
