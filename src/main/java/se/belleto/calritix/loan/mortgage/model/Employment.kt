package se.belleto.calritix.loan.mortgage.model

/** An employment offered in a picker: its [type] and the [label] shown for it. */
data class Employment(val type: LegacyEmploymentType, val label: String) {
    override fun toString() = label
}
