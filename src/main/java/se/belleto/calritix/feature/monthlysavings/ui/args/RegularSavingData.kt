package se.belleto.calritix.feature.monthlysavings.ui.args

import java.io.Serializable

/**
 * The saving a details screen shows: [savingId] at the bank, drawn from [accountId];
 * [yearEndDateValidToEnd] when it runs to the end of the year.
 */
data class RegularSavingData(
    val savingId: String?,
    val accountId: String? = null,
    val yearEndDateValidToEnd: Boolean = false,
) : Serializable
