package se.belleto.calritix.loan.mortgage.model

/** A home [type] offered in a picker under its [label]. */
data class Accommodation(val type: AccommodationType, val label: String) {
    override fun toString(): String = label
}
