/*
 * Drives the app's insurance screens under Robolectric against a BankServer started fresh for each
 * test. It logs a fixture customer in with that server's session token and route links, then walks
 * the home insurance quote as a user would: overview, the insurance's details, its quote, its
 * edits and its renewal. Most tests also read the server's own JSON for the insurance, so they
 * check what the bank kept and not only what the screen shows. setUp must run before any login
 * because logIn uses the server it assigns. The last test skips the screens and drives the view
 * model directly.
 */
package se.belleto.calritix.feature.insurance.activity.quotes.home

import bankserver.BankServer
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
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import bankserver.byId
import bankserver.num
import bankserver.objOrNull
import bankserver.str
import java.time.LocalDate
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.navigation.getInsuranceIntent
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.insurance.activity.InsuranceActivity
import se.belleto.calritix.feature.insurance.viewmodel.InsurancesSignUpHomeViewModel
import se.belleto.calritix.oldstartpage.await
import se.belleto.calritix.oldstartpage.find
import se.belleto.calritix.oldstartpage.touch
import se.sparbankerna.calritix.R

/** The quote of a home insurance, opened from its details' "Ändra försäkringen". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceHomeQuotesDetailsFragmentTest {

    /**
     * Assigned anew in setUp, so each test has its own server and no saved quote carries over
     * between tests.
     */
    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        // Set to Robolectric's application before any activity or view model is built in a test.
        ApplicationContext.context = RuntimeEnvironment.getApplication()
    }

    @After
    fun tearDown() {
        // sessionStore is shared top-level state, so it is cleared here before the server stops;
        // otherwise the next test would start with this test's session.
        sessionStore.clear()
        server.stop()
    }

    /** Logs the customer [personalNumber] in, with the links the bank gives a session. */
    private fun logIn(personalNumber: String) {
        // The !! fails the test at once if the fixture has no customer with this personal number.
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        // Each router link is a pair of an HTTP method name and a path, and HttpMethod.valueOf
        // throws IllegalArgumentException for a name with no matching constant.
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
        // The session carries a fresh server-side token for this customer, so the app's requests
        // are answered for this customer.
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999", links = links))
    }

    /** Opens Erik's home insurance's quote from the insurance overview, as the customer does; returns the screen. */
    private fun openEriksQuote(): View {
        logIn("19750615-0034")
        // setup() takes the activity through create, start and resume, so its first screen begins
        // loading here.
        val activity = Robolectric.buildActivity(
            InsuranceActivity::class.java,
            getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
        val root = activity.window.decorView
        // Each await waits for text the next screen shows before touching it; touching earlier
        // would find nothing and fail on the !!.
        await { find(root, "HEM-552100") != null }
        touch(find(root, "HEM-552100")!!)
        await { find(root, "Ändra försäkringen") != null }
        touch(find(root, "Ändra försäkringen")!!)
        // The quote's package name on screen marks that the quote screen has received its data.
        await { find(root, "Villa Bas") != null }
        return root
    }

    /** The first view below [view] of class [type]. */
    private fun <T : View> first(view: View, type: Class<T>): T? = when {
        // Depth-first in child order, checking a view before its children, so the result is the
        // first match in layout order, or null when there is none.
        type.isInstance(view) -> type.cast(view)
        view is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { first(view.getChildAt(it), type) }
        else -> null
    }

    /**
     * A getter, so each access looks the insurance up on the server again and sees what the bank
     * holds after the app's requests.
     */
    private val eriksInsurance get() = server.state.customerByPersonalNumber("19750615-0034")!!.byId("insurances", "ins-p12-erik-1")!!

    @Test
    fun aHomeInsurancesQuoteShowsWhatTheBankWouldRenew() {
        val root = openEriksQuote()
        assertNotNull(find(root, "Villa Bas"))
        assertNotNull(find(root, "Om bostaden"))
        // These values come from the quote the bank returns for this insurance, and this test
        // checks them only on screen.
        assertNotNull(find(root, "146 m²"))
        assertNotNull(find(root, "40 m²"))
        assertNotNull(find(root, "1978"))
        assertNotNull(find(root, "Karin Lindqvist"))
        assertNotNull(find(root, "Fortsätt"))
    }

    /** Opens the edit screen of the quote's residence (the first header's "Ändra") and types [livingSpace] and saves. */
    private fun saveLivingSpace(root: View, livingSpace: String) {
        // Taps whichever "Ändra" find returns first, which this helper treats as the residence
        // header's edit.
        touch(find(root, "Ändra")!!)
        await { root.findViewById<EditText>(R.id.insuranceProposalHomeEnterLivingSpaceText) != null }
        root.findViewById<EditText>(R.id.insuranceProposalHomeEnterLivingSpaceText).setText(livingSpace)
        touch(find(root, "Spara")!!)
    }

    @Test
    fun aChangedResidenceIsKeptOnTheQuoteAndPricedAnewByTheBank() {
        val root = openEriksQuote()
        saveLivingSpace(root, "156")

        // The new living space showing on screen means the bank's reply has arrived, and only then
        // is the server state read.
        await { find(root, "156 m²") != null }
        val quote = eriksInsurance.objOrNull("quote")!!
        // The saved value is stored under the quote's property object, and the price moves from
        // the fixture's 512.00 to 532.00.
        assertEquals(156, quote.objOrNull("property")!!.get("livingSpace").asInt)
        // setScale(2) gives the number two decimals whatever its scale in the JSON, so 532 and
        // 532.0 both print as 532.00; it throws ArithmeticException if rounding would be needed.
        assertEquals("532.00", quote.num("monthlyAmount")!!.setScale(2).toPlainString())
        assertNotNull(find(root, "Villa Bas"))
    }

    @Test
    fun theBankRefusesALivingSpaceOutsideItsRules() {
        val root = openEriksQuote()
        // 9 lies below the 10 to 1 000 range that the refusal text states.
        saveLivingSpace(root, "9")

        await { find(root, "Ange en boyta mellan 10 och 1 000 m².") != null }
        assertNotNull(find(root, "Ange en boyta mellan 10 och 1 000 m²."))
        val quote = eriksInsurance.objOrNull("quote")!!
        // The refused change leaves no property object on the quote, and the fixture's price of
        // 512.00 stays.
        assertNull(quote.objOrNull("property"))
        assertEquals("512.00", quote.num("monthlyAmount")!!.setScale(2).toPlainString())
    }

    @Test
    fun continuingAndApprovingRenewsTheInsuranceAtTheBank() {
        val root = openEriksQuote()
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Godkänn") != null }
        // Nothing was changed on the quote: the confirmation lists no changes.
        assertNull(find(root, "Dina ändringar"))
        // The first EditText on the confirmation is read as the proposed start date and the first
        // CheckBox is ticked as the terms, so both depend on the layout order.
        val startDate = first(root, EditText::class.java)!!.text.toString()
        first(root, CheckBox::class.java)!!.performClick()
        touch(find(root, "Godkänn")!!)

        // The confirmation appears in a dialog rather than in root, so the latest dialog's own
        // decor view is searched; the ?. keeps await polling while no dialog exists yet.
        await { ShadowDialog.getLatestDialog()?.let { find(it.window!!.decorView, "Din försäkring är förnyad") } != null }
        // With nothing changed, the renewed amount equals the quote's 512.00, the start date is
        // the one shown, and the quote is removed from the insurance.
        assertEquals("512.00", eriksInsurance.num("amount")!!.setScale(2).toPlainString())
        assertEquals(startDate, eriksInsurance.str("startDate"))
        assertNull(eriksInsurance.objOrNull("quote"))

        touch(find(ShadowDialog.getLatestDialog().window!!.decorView, "Klar")!!)
        // The period ends one day short of a year, so a start on the 2nd of a month ends on the
        // 1st of that month a year later; LocalDate.toString gives the ISO form the screen text
        // must match.
        val endDate = LocalDate.parse(startDate).plusYears(1).minusDays(1)
        await { find(root, "Gäller till $endDate") != null }
        assertNotNull(find(root, "Gäller till $endDate"))
        assertNotNull(find(root, "512,00 kr/mån"))
        // Opening the insurance again shows its period as the start and end dates joined by an en
        // dash.
        touch(find(root, "HEM-552100")!!)
        val period = "$startDate – $endDate"
        await { find(root, period) != null }
        assertNotNull(find(root, period))
    }

    @Test
    fun theBankRefusesARenewalWithoutTheTermsOrWithAStartDatePassed() {
        val root = openEriksQuote()
        touch(find(root, "Fortsätt")!!)
        await { find(root, "Godkänn") != null }

        // The first tap leaves the terms unticked, so the terms refusal shows.
        touch(find(root, "Godkänn")!!)
        await { find(root, "Du behöver godkänna villkoren för att förnya försäkringen.") != null }
        assertNotNull(find(root, "Du behöver godkänna villkoren för att förnya försäkringen."))

        first(root, CheckBox::class.java)!!.performClick()
        // A date before today must be refused even with the terms ticked.
        first(root, EditText::class.java)!!.setText(LocalDate.now().minusDays(1).toString())
        touch(find(root, "Godkänn")!!)
        // The latest allowed date is today plus 61 days, which is 60 days after tomorrow; the text
        // is built from the clock at run time.
        val refusal = "Ange ett startdatum efter dagens datum och senast ${LocalDate.now().plusDays(61)}."
        await { find(root, refusal) != null }
        assertNotNull(find(root, refusal))
        // The refused renewal leaves both the quote and the fixture's start date in place.
        assertNotNull(eriksInsurance.objOrNull("quote"))
        assertEquals("2025-03-01", eriksInsurance.str("startDate"))
    }

    @Test
    fun aQuoteNoLongerValidIsRefusedByTheBank() {
        // A different fixture customer, whose quote the bank refuses; no activity is built here,
        // only the view model.
        logIn("19800101-0012")
        val viewModel = InsurancesSignUpHomeViewModel()
        viewModel.loadDetails()
        await { viewModel.proposalResponse.value != null }

        val refusal = viewModel.proposalResponse.value!!
        // The bank answers 409 Conflict with its message as the first general error, and the view
        // model gets no package name.
        assertEquals(409, refusal.httpStatusCode)
        assertEquals(
            "Offerten gällde till och med 2025-01-31 och kan inte längre förnyas. Kontakta oss för en ny offert.",
            refusal.errorMessages?.getGeneral()?.firstOrNull()?.message
        )
        assertNull(viewModel.packageName)
    }
}
