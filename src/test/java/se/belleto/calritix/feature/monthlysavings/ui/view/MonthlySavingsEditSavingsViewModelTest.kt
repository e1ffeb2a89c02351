package se.belleto.calritix.feature.monthlysavings.ui.view

import android.os.Looper
import bankserver.BankServer
import bankserver.str
import org.junit.After
import org.junit.Assert.assertEquals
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

/** The change of a saving's monthly amount is kept by the bank; under 100 kr the bank refuses it. */
@RunWith(RobolectricTestRunner::class)
class MonthlySavingsEditSavingsViewModelTest {

    private lateinit var server: BankServer

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(
            UserSession(
                token = session.token, userId = customer.str("userId")!!, profileId = session.profileId,
                customerType = CustomerType.PRIVATE
            )
        )
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    private fun keptAmount() = server.state.customerByPersonalNumber("19800101-0012")!!
        .getAsJsonArray("profiles").map { it.asJsonObject }.first { it.str("id") == "p-anna" }
        .getAsJsonArray("monthlySavings")[0].asJsonObject.get("amount").asInt

    @Test
    fun aNewAmountIsKeptAndOneUnder100KronorIsRefused() {
        val viewModel = MonthlySavingsEditSavingsViewModel()
        viewModel.getAllData(accountId = "a-anna-1", regularOrderId = "ms-anna-1")
        await(viewModel) { it.amountState.amount == 500 && !it.isLoading }

        viewModel.onNewSavingsAmount(50)
        viewModel.onSaveClicked()
        val refused = await(viewModel) { it.errorMessage != null }
        assertEquals("Det minsta beloppet är 100 kr.", refused.errorMessage)
        assertEquals(500, keptAmount())

        viewModel.onNewSavingsAmount(750)
        assertEquals(750.0, viewModel.state.value.allocationState.orders.single().amount, 0.0)
        viewModel.onSaveClicked()
        await(viewModel) { it.showConfirmationDialog }
        assertEquals(750, keptAmount())
    }

    private fun await(viewModel: MonthlySavingsEditSavingsViewModel, done: (EditSavingsUiState) -> Boolean): EditSavingsUiState {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            viewModel.state.value.takeIf(done)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("not reached: ${viewModel.state.value}")
    }
}
