package se.belleto.calritix.feature.monthlysavings.model

import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.Allocation

/**
 * What the customer has chosen so far in the monthly savings flow: the funds of the cart and the
 * share of the monthly amount that each fund gets, in percent.
 */
class UserData {

    /** The funds of the cart, in the order they were added. */
    val allocations: MutableLiveData<List<Allocation>> = MutableLiveData(emptyList())

    /** The percent of the monthly amount given to each fund of [allocations], by fund id. */
    val percentages: MutableLiveData<Map<String, Double>> = MutableLiveData(emptyMap())

    /** The percent still to give to a fund: 100 less the sum of [percentages]. */
    val leftToDistribute: MutableLiveData<Double> = MutableLiveData(100.0)

    /** The error the allocation step shows, null while there is none. */
    val errorResId: MutableLiveData<Int?> = MutableLiveData(null)

    /** True while the allocation is only summarised and not edited. */
    val isSummaryMode: MutableLiveData<Boolean> = MutableLiveData(false)

    /** False once the customer has closed the operational message; true while it may show. */
    val operationalMessages: MutableLiveData<Boolean> = MutableLiveData(true)

    fun allocations(): List<Allocation> = allocations.value.orEmpty()

    /** Keeps [newAllocations] and drops the shares of funds no longer among them. */
    fun setAllocations(newAllocations: List<Allocation>) {
        val ids = newAllocations.mapNotNull { it.fundId }.toSet()
        allocations.value = newAllocations
        setPercentages(percentages.value.orEmpty().filterKeys { it in ids })
    }

    fun setPercentages(newPercentages: Map<String, Double>) {
        percentages.value = newPercentages
        leftToDistribute.value = 100.0 - newPercentages.values.sum()
    }

    /**
     * The allocation is valid when the cart holds a fund, every fund gets a share above zero and the
     * shares add up to 100 percent (nothing [leftToDistribute]).
     */
    fun isAllocationsValid(): Boolean {
        val shares = percentages.value.orEmpty()
        return allocations().isNotEmpty() &&
            allocations().all { (shares[it.fundId] ?: 0.0) > 0.0 } &&
            leftToDistribute.value == 0.0
    }
}
