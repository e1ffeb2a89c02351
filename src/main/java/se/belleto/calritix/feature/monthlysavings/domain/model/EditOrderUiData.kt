package se.belleto.calritix.feature.monthlysavings.domain.model

/** What a confirmation of a changed saving tells: the [date] it applies from and the [type] of change. */
data class EditOrderUiData(val date: String, val type: String)
