package se.belleto.calritix.feature.periodtransactions.model

/** A month of the expense control as the bank counts it: [title] "maj 2025", [label] ("Pågående" for the current one). */
data class Period(
    val title: String,
    val label: String? = null,
    val fromDate: String,
    val toDate: String,
)
