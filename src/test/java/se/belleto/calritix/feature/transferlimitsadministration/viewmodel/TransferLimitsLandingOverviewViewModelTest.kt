package se.belleto.calritix.feature.transferlimitsadministration.viewmodel

import android.os.Looper
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.TransferLimitsLandingOverviewUiState

/** The transfer limits overview as the bank server keeps the customer's limits. */
@RunWith(RobolectricTestRunner::class)
class TransferLimitsLandingOverviewViewModelTest {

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

    @Test
    fun showsTheLimitsAndTodaysUsage() {
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE, links = emptyMap()
            )
        )

        val state = loaded(TransferLimitsLandingOverviewViewModel())

        assertTrue(state.allowedToContinue)
        assertEquals(50000, state.dailyLimit?.amount)
        assertEquals(50000, state.currentLimit)
        assertEquals(12500, state.currentUsage)
        assertTrue(state.canSetTemporaryLimit)
    }

    @Test
    fun aRefusedFetchLetsNoChangeStart() {
        // No session: the bank refuses both requests.
        val state = loaded(TransferLimitsLandingOverviewViewModel())

        assertTrue(state.hasFetchedCrucialData)
        assertFalse(state.allowedToContinue)
        assertEquals(null, state.dailyLimit)
    }

    private fun loaded(viewModel: TransferLimitsLandingOverviewViewModel): TransferLimitsLandingOverviewUiState {
        val deadline = System.currentTimeMillis() + 10_000
        while (!viewModel.uiState.value.hasFetchedCrucialData && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return viewModel.uiState.value
    }
}
