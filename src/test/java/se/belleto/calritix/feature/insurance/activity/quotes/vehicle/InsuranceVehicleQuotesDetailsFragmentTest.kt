/*
 * Tests the vehicle quote screens against a fresh BankServer per test, with the fixture customer
 * logged in during setUp so every test starts with a session. Most tests open the car insurance's
 * quote from the overview, change its mileage or its level and package through the app, and check
 * the bank's stored vehicleQuote and insurance JSON as well as the screen. The activity is kept in
 * a field because tests go back through its dispatcher, so openEriksQuote must run before any back
 * press. The last test drives the quotes loader and data model directly, without screens.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.vehicle

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import bankserver.BankServer
import bankserver.byId
import bankserver.num
import bankserver.objOrNull
import bankserver.str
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
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.feature.insurance.model.InsuranceLevelInformation
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceQuotesLoader
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesQuotesDataModel
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch

/** The quote of a vehicle insurance, opened from its details' "Ändra försäkringen" (with its "Skyddsnivå" and "Om försäkringen"). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceVehicleQuotesDetailsFragmentTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        // Logging in here means that fixture edits made inside a test happen after login but
        // before the screens are opened.
        logIn("19750615-0034")
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    /**
     * Logs in the same way as the home quote test: a new server-side token, and the router's links
     * mapped to Link, where valueOf throws on an unknown method name.
     */
    private fun logIn(personalNumber: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999", links = links))
    }

    /**
     * Set by openEriksQuote; a back press before that throws UninitializedPropertyAccessException.
     */
    private lateinit var activity: InsuranceActivity

    /**
     * A getter, so each access reads the car insurance from the server again, after the app's
     * requests.
     */
    private val eriksCar get() = server.state.customerByPersonalNumber("19750615-0034")!!.byId("insurances", "ins-p12-erik-2")!!

    /** Opens Erik's car insurance's quote from the insurance overview, as the customer does; waits for [shown]. */
    private fun openEriksQuote(shown: String): View {
        activity = Robolectric.buildActivity(
            InsuranceActivity::class.java,
            getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
        val root = activity.window.decorView
        await { find(root, "BIL-771200") != null }
        touch(find(root, "BIL-771200")!!)
        await { find(root, "Ändra försäkringen") != null }
        touch(find(root, "Ändra försäkringen")!!)
        await { find(root, shown) != null }
        return root
    }

    /**
     * Depth-first in child order, checking the view itself before its children, and returning the
     * first match or null.
     */
    private fun <T : View> first(view: View, type: Class<T>): T? = when {
        type.isInstance(view) -> type.cast(view)
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { first(view.getChildAt(it), type) }
        else -> null
    }

    /** The visible text views below [view] that show [text]. */
    private fun findAll(view: View, text: String): List<View> = when {
        // A view that is not VISIBLE is skipped together with its whole subtree, so indexes count
        // only visible matches; for example, [1] is the second visible "Ändra".
        view.visibility != View.VISIBLE -> emptyList()
        view is android.widget.TextView && view.text.toString() == text -> listOf(view)
        view is android.view.ViewGroup -> (0 until view.childCount).flatMap { findAll(view.getChildAt(it), text) }
        else -> emptyList()
    }

    @Test
    fun aChangedMileageIsPricedAndTheQuoteRenewedAtTheBank() {
        // 395,00 kr/mån is the fixture's monthly price, in the app's Swedish formatting.
        val root = openEriksQuote("395,00 kr/mån")
        assertNotNull(find(root, "Halvförsäkring"))
        assertNotNull(find(root, "Villa"))
        // The mileage's spoken form is read out, not shown as a second line.
        assertNull(find(root, "1 000–1 500"))

        // "Ändra" of "Om försäkringen": another annual mileage, priced anew by the bank.
        touch(findAll(root, "Ändra")[1])
        await { find(root, "1 000–1 500 mil") != null && find(root, "Om körsträcka och boendeform") != null }
        touch(find(root, "1 000–1 500 mil")!!)
        // The mileage picker is an AppCompat AlertDialog, and its choices are read through its
        // list adapter.
        val picker = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertNull(find(picker.window!!.decorView, "Över 2 500 mil"))
        // The item is picked by its text, so the list's order does not matter; first throws
        // NoSuchElementException if no item has this text.
        val choice = (0 until picker.listView.adapter.count).first { picker.listView.adapter.getItem(it).toString() == "1 500–2 000 mil" }
        picker.listView.performItemClick(null, choice, choice.toLong())
        // The bank stores the choice of 1 500–2 000 mil as 2000 in the quote, and the test goes on
        // only once it is stored.
        await { eriksCar.objOrNull("vehicleQuote")!!.str("annualDrivingDistance") == "2000" }
        assertEquals("2000", eriksCar.objOrNull("vehicleQuote")!!.str("annualDrivingDistance"))
        // Going back returns to the quote, which must show the new price of 454,00.
        activity.onBackPressedDispatcher.onBackPressed()
        await { find(root, "454,00 kr/mån") != null && find(root, "1 500–2 000 mil") != null }
        assertNotNull(find(root, "454,00 kr/mån"))

        touch(find(root, "Fortsätt")!!)
        await { find(root, "Godkänn") != null }
        val startDate = first(root, EditText::class.java)!!.text.toString()
        first(root, CheckBox::class.java)!!.performClick()
        touch(find(root, "Godkänn")!!)

        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Din försäkring är förnyad") } != null }
        // 5448 is twelve times the monthly 454; with no setScale here, the stored value must print
        // exactly as 5448.
        assertEquals("5448", eriksCar.num("amount")!!.toPlainString())
        assertEquals(startDate, eriksCar.str("startDate"))
        assertNull(eriksCar.objOrNull("vehicleQuote"))
        // The renewal moves the chosen mileage text onto the vehicle details and removes the
        // quote.
        assertEquals("1 500–2 000 mil", eriksCar.objOrNull("details")!!.objOrNull("vehicle")!!.str("annualMileage"))
    }

    @Test
    fun anotherLevelAndPackageAreKeptAndPricedAtTheBank() {
        val root = openEriksQuote("395,00 kr/mån")

        // "Ändra" of "Skyddsnivå": the full cover (with its vehicle damage deductible), then the package Plus.
        touch(findAll(root, "Ändra")[0])
        await { find(root, "Välj skyddsnivå") != null && find(root, "Helförsäkring") != null }
        touch(find(root, "Helförsäkring")!!)
        // The await reads the stored quote, so the test goes on only after the bank holds the new
        // level.
        await { eriksCar.objOrNull("vehicleQuote")!!.str("level") == "Helförsäkring" && find(root, "3 000 kr") != null }
        touch(find(root, "Plus")!!)
        await { eriksCar.objOrNull("vehicleQuote")!!.str("packageName") == "Plus" }

        activity.onBackPressedDispatcher.onBackPressed()
        // 605,00 kr/mån is the price for the full cover with Plus.
        await { find(root, "605,00 kr/mån") != null }
        assertNotNull(find(root, "Helförsäkring"))
        assertNotNull(find(root, "Plus"))
    }

    @Test
    fun theRenewalShowsTheVehicleDamageTheNewLevelBringsAmongItsChanges() {
        val root = openEriksQuote("395,00 kr/mån")

        // From the half cover to the full cover, with its vehicle damage deductible.
        touch(findAll(root, "Ändra")[0])
        await { find(root, "Välj skyddsnivå") != null && find(root, "Helförsäkring") != null }
        touch(find(root, "Helförsäkring")!!)
        await { eriksCar.objOrNull("vehicleQuote")!!.str("level") == "Helförsäkring" && find(root, "3 000 kr") != null }
        activity.onBackPressedDispatcher.onBackPressed()
        // Waits both for the level page to close and for the quote to show, so the Fortsätt tapped
        // next belongs to the quote.
        await { find(root, "Välj skyddsnivå") == null && find(root, "Fortsätt") != null }

        touch(find(root, "Fortsätt")!!)
        await { find(root, "Godkänn") != null }
        // The confirmation lists the level change: vehicle damage with its deductible, and what
        // the insurance had before.
        assertNotNull(find(root, "Vagnskada"))
        assertNotNull(find(root, "3 000 kr"))
        assertNotNull(find(root, "Tidigare: Ingen vagnskada"))
    }

    @Test
    fun theLevelsHelpPageExplainsACarsLevels() {
        val root = openEriksQuote("395,00 kr/mån")
        touch(findAll(root, "Ändra")[0])
        await { find(root, "Om skyddsnivåerna") != null }
        touch(find(root, "Om skyddsnivåerna")!!)

        // A car has a third level, the full cover with its vehicle damage insurance.
        await { find(root, "Trafikförsäkring") != null }
        assertNotNull(find(root, "Halvförsäkring"))
        assertNotNull(find(root, "Halvförsäkringen och vagnskadeförsäkring, som ersätter skador på din egen bil vid till exempel krock, dikeskörning eller skadegörelse."))
    }

    @Test
    fun theRenewalNeedsTheTermsAndAStartDateTheBankTakes() {
        val root = openEriksQuote("395,00 kr/mån")
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Godkänn") != null }

        // Without the terms ticked nothing is sent.
        touch(find(root, "Godkänn")!!)
        // The quote still being on the server shows that no renewal went through.
        assertNotNull(eriksCar.objOrNull("vehicleQuote"))

        first(root, CheckBox::class.java)!!.performClick()
        first(root, EditText::class.java)!!.setText(LocalDate.now().minusDays(1).toString())
        touch(find(root, "Godkänn")!!)
        // The latest date is the quote's proposed start if that is still in the future, otherwise
        // tomorrow, plus 60 days; the text is built at run time so it holds on any day.
        val refusal = "Ange ett startdatum efter dagens datum och senast ${LocalDate.parse("2026-06-01").let { if (it.isAfter(LocalDate.now())) it else LocalDate.now().plusDays(1) }.plusDays(60)}."
        await { find(root, refusal) != null }
        assertNotNull(eriksCar.objOrNull("vehicleQuote"))
        // The refused renewal leaves both the quote and the insurance's start date in place.
        assertEquals("2025-06-01", eriksCar.str("startDate"))
    }

    @Test
    fun aQuoteNoLongerValidIsRefusedByTheBank() {
        // Changes the stored quote after the login in setUp but before the screens load it.
        eriksCar.objOrNull("vehicleQuote")!!.addProperty("validUntil", "2025-01-31")
        // The refusal text takes the price's place as the mark that the screen has loaded.
        val root = openEriksQuote("Offerten gällde till och med 2025-01-31 och kan inte längre förnyas. Kontakta oss för en ny offert.")
        assertNotNull(find(root, "Offerten gällde till och med 2025-01-31 och kan inte längre förnyas. Kontakta oss för en ny offert."))
    }

    @Test
    fun aMileageOrLevelTheVehicleIsNotOfferedIsRefusedByTheBank() {
        // Uses only the data model and the loader, with no activity; the loader is given the
        // model's details, base info and proposal holders before it asks for the insurance's
        // details.
        val model = InsurancesQuotesDataModel()
        InsuranceQuotesLoader().apply {
            setDetails(model.details)
            setBaseInfo(model.proposalBaseInfo)
            setProposal(model.proposal)
        }.getNextDataModel(Link("insurance/details/ins-p12-erik-2"))
        await { model.proposalBaseInfo.value != null }
        // Base info carries the mileages the app offers, each with a value string.
        val mileages = model.proposalBaseInfo.value!!.annualDrivingDistances!!

        // 3000 is among the listed mileages but above what the bank accepts for this vehicle.
        model.annualDrivingDistances = mileages.first { it.value == "3000" }
        model.requestPrice()
        await { model.proposal.value?.isSuccess == false }
        assertEquals(
            "Fordonet kan försäkras för en körsträcka av högst 2 500 mil per år.",
            model.proposal.value!!.errorMessages?.getGeneral()?.firstOrNull()?.message
        )
        // The refused price leaves the stored quote's mileage at the fixture's 1500.
        assertEquals("1500", eriksCar.objOrNull("vehicleQuote")!!.str("annualDrivingDistance"))
        assertEquals("395", model.selectedProposal.value?.monthlyAmount ?: "395")

        // Clearing the proposal is needed, or the await below would pass at once on the first
        // refusal.
        model.annualDrivingDistances = null
        model.proposal.value = null
        // A level name that the bank does not offer for the vehicle.
        model.insuranceLevelInformation = InsuranceLevelInformation(name = "Allriskförsäkring")
        model.requestPrice()
        await { model.proposal.value?.isSuccess == false }
        assertEquals(
            "Välj en skyddsnivå och ett paket som erbjuds för fordonet.",
            model.proposal.value!!.errorMessages?.getGeneral()?.firstOrNull()?.message
        )
        assertEquals("Halvförsäkring", eriksCar.objOrNull("vehicleQuote")!!.str("level"))
    }
}
