package se.belleto.calritix.feature.monthlysavings.domain.model

import se.belleto.calritix.feature.monthlysavings.retrofit.MonthlySaving

/**
 * One monthly saving as the overview lists it: [amount] kronor a month into [fund] (the funds of
 * the saving, by name), drawn on day [dayOfMonth].
 */
data class ReccuringSavingUiData(
    val id: String?,
    val fund: String,
    val amount: Double,
    val dayOfMonth: Int,
)

fun MonthlySaving.toUiData() = ReccuringSavingUiData(
    id = id,
    fund = allocations.joinToString { it.name ?: it.fundId },
    amount = amount,
    dayOfMonth = dayOfMonth,
)
