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

/** The quote of a home insurance, opened from its details' "Ändra försäkringen". */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "sv-rSE-w420dp-h4000dp")
class InsuranceHomeQuotesDetailsFragmentTest {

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

    /** Logs the customer [personalNumber] in, with the links the bank gives a session. */
    private fun logIn(personalNumber: String) {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), link.second) }
        sessionStore.start(UserSession(token = server.state.newSession(customer, "bankid").token, bankId = "08999", links = links))
    }

    @Test
    fun aHomeInsurancesQuoteShowsWhatTheBankWouldRenew() {
        logIn("19750615-0034")
        val activity = Robolectric.buildActivity(
            InsuranceActivity::class.java,
            getInsuranceIntent(RuntimeEnvironment.getApplication(), null)
        ).setup().get()
        val root = activity.window.decorView
        await { find(root, "HEM-552100") != null }
        touch(find(root, "HEM-552100")!!)
        await { find(root, "Ändra försäkringen") != null }
        touch(find(root, "Ändra försäkringen")!!)

        await { find(root, "Villa Bas") != null }
        assertNotNull(find(root, "Villa Bas"))
        assertNotNull(find(root, "Om bostaden"))
        assertNotNull(find(root, "146 m²"))
        assertNotNull(find(root, "40 m²"))
        assertNotNull(find(root, "1978"))
        assertNotNull(find(root, "Karin Lindqvist"))
        assertNotNull(find(root, "Fortsätt"))
    }

    @Test
    fun aQuoteNoLongerValidIsRefusedByTheBank() {
        logIn("19800101-0012")
        val viewModel = InsurancesSignUpHomeViewModel()
        viewModel.loadDetails()
        await { viewModel.proposalResponse.value != null }

        val refusal = viewModel.proposalResponse.value!!
        assertEquals(409, refusal.httpStatusCode)
        assertEquals(
            "Offerten gällde till och med 2025-01-31 och kan inte längre förnyas. Kontakta oss för en ny offert.",
            refusal.errorMessages?.getGeneral()?.firstOrNull()?.message
        )
        assertNull(viewModel.packageName)
    }
}
