package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti

/** One column of a ticker row's description: its [header] above the [trailingText]. */
data class TickerRowDataHolder(
    val header: String,
    val trailingText: String?,
    val contentDescription: String?,
)
