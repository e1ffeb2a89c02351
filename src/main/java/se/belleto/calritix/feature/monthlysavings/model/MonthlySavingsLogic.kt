package se.belleto.calritix.feature.monthlysavings.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import se.belleto.calritix.feature.monthlysavings.domain.model.ReccuringSavingUiData
import se.belleto.calritix.feature.monthlysavings.domain.model.toUiData
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.Allocation
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull

/**
 * The rules of the monthly savings cart: adding and removing funds and sharing the monthly amount
 * between them, kept in [userData].
 */
class MonthlySavingsLogic(private val userData: UserData, requestCache: RequestCache = RequestCache()) {

    /** The customer's monthly savings as the overview lists them; null until they are fetched. */
    val responseData: LiveData<List<ReccuringSavingUiData>?> =
        requestCache.monthlySavingLiveData.map { result -> result?.dataOrNull()?.savings?.map { it.toUiData() } }

    /** True when the flow changes a monthly saving that is already running, false for a new one. */
    var isEnabled: Boolean = false

    /** The screen the flow was last asked to show (a navigation target of the activity's intent). */
    var shownTarget: String? = null
        private set

    fun show(target: String) {
        shownTarget = target
    }

    /** Adds [allocation] to the cart (once) and shares the amount evenly between the funds. */
    fun selectFund(allocation: Allocation) {
        if (userData.allocations().none { it.fundId == allocation.fundId }) {
            userData.setAllocations(userData.allocations() + allocation)
            distributeEvenly()
        }
    }

    /** Takes the fund [fundId] out of the cart and shares the amount evenly between the rest. */
    fun removeAllocation(fundId: String?) {
        userData.setAllocations(userData.allocations().filter { it.fundId != fundId })
        distributeEvenly()
    }

    /** Gives fund [fundId] [percent] of the monthly amount. */
    fun setPercent(fundId: String, percent: Double) {
        userData.setPercentages(userData.percentages.value.orEmpty() + (fundId to percent))
    }

    /**
     * Whole percents, as even as they go: 3 funds get 34, 33 and 33, so the shares always add up
     * to 100.
     */
    fun distributeEvenly() {
        val ids = userData.allocations().mapNotNull { it.fundId }
        if (ids.isEmpty()) {
            userData.setPercentages(emptyMap())
            return
        }
        val base = 100 / ids.size
        val rest = 100 % ids.size
        userData.setPercentages(ids.mapIndexed { index, id -> id to (base + if (index < rest) 1 else 0).toDouble() }.toMap())
    }

    /** Empties the cart. */
    fun reset() {
        userData.setAllocations(emptyList())
        userData.errorResId.value = null
    }
}
