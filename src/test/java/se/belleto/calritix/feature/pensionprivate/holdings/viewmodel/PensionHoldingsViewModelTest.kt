package se.belleto.calritix.feature.pensionprivate.holdings.viewmodel

import android.os.Looper
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.HttpMethod
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiState

/** The holdings overview splits the customer's pensions by who pays in and sums each part. */
@RunWith(RobolectricTestRunner::class)
class PensionHoldingsViewModelTest {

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

    private fun load(personalNumber: String): PensionHoldingUiState {
        val customer = server.state.customerByPersonalNumber(personalNumber)!!
        val session = server.state.newSession(customer, "bankid")
        val links = server.router.links.mapValues { (_, link) -> Link(HttpMethod.valueOf(link.first), server.url + link.second) }
        sessionStore.start(UserSession(token = session.token, userId = customer.str("userId"), customerType = CustomerType.PRIVATE, links = links))
        val viewModel = PensionHoldingsViewModel()
        val deadline = System.currentTimeMillis() + 5000
        while (viewModel.uiState.value?.dataMappingCompleted != true && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return viewModel.uiState.value!!
    }

    @Test
    fun splitsAndSumsThePensions() {
        val state = load("19800101-0012")
        assertEquals(listOf("Pensionssparande", "IPS"), state.privatePensions.map { it.name })
        assertEquals(listOf("Byggbolaget AB"), state.occupationalPensions.map { it.employer })
        assertEquals("226350.50", state.totalValuePrivatePension)
        assertEquals("356900.25", state.totalValueOccupationalPension)
        assertEquals("583250.75", state.totalValue)
    }

    @Test
    fun aCustomerWithoutPensionsHasNoTotals() {
        val state = load("19750615-0034")
        assertEquals(0, state.privatePensions.size + state.occupationalPensions.size)
        assertNull(state.totalValue)
    }
}
