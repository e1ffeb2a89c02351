package se.belleto.calritix.feature.savingsinvestments.funds.item

/** A fund of a popular category: its return ([changeValue], percent) or its fee ([value]), and its name and code. */
data class FundFilterItem(
    val changeValue: Double?,
    val name: String,
    val value: String?,
    val code: String?,
)
