package se.belleto.calritix.feature.monthlysavings.model

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.Allocation

/** The cart rules of a monthly saving: the funds' shares of the monthly amount add up to 100 percent. */
@RunWith(RobolectricTestRunner::class)
class MonthlySavingsLogicTest {

    private val userData = UserData()
    private val logic = MonthlySavingsLogic(userData)

    @Test
    fun addingAndRemovingFundsKeepsTheSharesAtOneHundredPercent() {
        listOf("a", "b", "c").forEach { logic.selectFund(Allocation(fundId = it, name = "Fund $it")) }
        logic.selectFund(Allocation(fundId = "a", name = "Fund a"))

        assertEquals(3, userData.allocations().size)
        assertEquals(mapOf("a" to 34.0, "b" to 33.0, "c" to 33.0), userData.percentages.value)
        assertTrue(userData.isAllocationsValid())

        logic.removeAllocation("a")

        assertEquals(mapOf("b" to 50.0, "c" to 50.0), userData.percentages.value)
        assertEquals(0.0, userData.leftToDistribute.value!!, 0.0)
    }

    @Test
    fun sharesThatDoNotAddUpOrLeaveAFundOutAreNotValid() {
        logic.selectFund(Allocation(fundId = "a"))
        logic.selectFund(Allocation(fundId = "b"))

        logic.setPercent("a", 70.0)
        assertEquals(-20.0, userData.leftToDistribute.value!!, 0.0)
        assertFalse(userData.isAllocationsValid())

        logic.setPercent("a", 100.0)
        logic.setPercent("b", 0.0)
        assertFalse(userData.isAllocationsValid())

        logic.reset()
        assertFalse(userData.isAllocationsValid())
    }
}
