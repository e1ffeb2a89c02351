package se.belleto.calritix.feature.monthlysavings.model

import android.os.Looper
import androidx.fragment.app.FragmentActivity
import bankserver.BankServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import se.belleto.calritix.core.datamodels.CustomerType
import se.belleto.calritix.core.datamodels.error.RemoteErrorMessages
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.session.UserSession
import se.belleto.calritix.core.runtime.session.sessionStore
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.Allocation
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull

/** Starting, listing and stopping a monthly saving through the activity's monthly savings view model. */
@RunWith(RobolectricTestRunner::class)
class MonthlySavingsViewModelTest {

    private lateinit var server: BankServer
    private lateinit var activity: FragmentActivity

    @Before
    fun setUp() {
        server = BankServer.start()
        ApplicationContext.context = RuntimeEnvironment.getApplication()
        val customer = server.state.customerByPersonalNumber("19800101-0012")!!
        val session = server.state.newSession(customer, "bankid").apply { profileId = "p-anna" }
        sessionStore.start(UserSession(token = session.token, userId = "100123", profileId = "p-anna", customerType = CustomerType.PRIVATE))
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        sessionStore.clear()
        server.stop()
    }

    @Test
    fun startsASavingInTwoFundsAndStopsIt() {
        val viewModel = activity.monthlySavingsViewModel()!!
        val singleton = activity.monthlySavingsActivitySingleton()!!
        singleton.logic.selectFund(Allocation(fundId = "F-SVERIGE", name = "Sparfond Sverige"))
        singleton.logic.selectFund(Allocation(fundId = "F-RANTA", name = "Räntefond Kort"))

        viewModel.save(accountId = "a-anna-1", amount = 800.0, dayOfMonth = 27)
        val started = await { singleton.requestCache.saveRequest.value }.dataOrNull()!!
        assertEquals(listOf(50.0, 50.0), started.allocations.map { it.percent })
        await { singleton.requestCache.savingsRequest.value?.dataOrNull()?.savings?.takeIf { it.size == 2 } }

        viewModel.stop(started.id!!)
        await { singleton.requestCache.stopRequest.value }
        val left = await { singleton.requestCache.savingsRequest.value?.dataOrNull()?.savings?.takeIf { it.size == 1 } }
        assertEquals("ms-anna-1", left.single().id)
    }

    @Test
    fun anAllocationThatIsNotOneHundredPercentIsRefused() {
        val viewModel = activity.monthlySavingsViewModel()!!
        val singleton = activity.monthlySavingsActivitySingleton()!!
        singleton.logic.selectFund(Allocation(fundId = "F-GLOBAL"))
        singleton.logic.selectFund(Allocation(fundId = "F-RANTA"))
        singleton.logic.setPercent("F-GLOBAL", 80.0)

        viewModel.save(accountId = "a-anna-1", amount = 800.0, dayOfMonth = 27)
        val result = await { singleton.requestCache.saveRequest.value } as RepoResult.Error
        assertEquals("ALLOCATION_NOT_100", (result.errorMessages as RemoteErrorMessages).generalErrors?.firstOrNull()?.code
            ?: result.errorMessages.fieldErrors?.firstOrNull()?.code)
        assertTrue(singleton.requestCache.savingsRequest.value == null)
    }

    private fun <T : Any> await(value: () -> T?): T {
        val deadline = System.currentTimeMillis() + 10_000
        while (value() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        return value()!!
    }
}
