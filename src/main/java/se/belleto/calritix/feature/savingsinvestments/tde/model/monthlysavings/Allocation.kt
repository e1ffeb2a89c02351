package se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings

/** One fund of a monthly saving's allocation: the fund, its name and its fund company. */
data class Allocation(
    val fundId: String? = null,
    val name: String? = null,
    val company: String? = null,
)
