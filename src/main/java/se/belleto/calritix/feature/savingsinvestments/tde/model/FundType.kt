package se.belleto.calritix.feature.savingsinvestments.tde.model

/** A kind of fund the fund list can be filtered on (equity, fixed income, mixed, ...); "-" for none. */
data class FundType(val id: String? = null, val name: String? = null)
