package se.belleto.calritix.savingsinvestments.ui.model

import se.belleto.calritix.savingsinvestments.ui.adapter.FilterChip

/** A value the bank lets the transactions be filtered on: its [code] at the bank, its [label] shown. */
data class FilterOption(
    val code: String,
    val label: String,
)

/**
 * The customer's filter of an account's transactions: the period (yyyy-MM-dd, both or neither), the
 * types and the instruments (details) chosen; none chosen shows all.
 */
data class UserSelectedFilters(
    val fromDate: String? = null,
    val toDate: String? = null,
    val selectedTypes: List<FilterOption>? = null,
    val selectedDetails: List<FilterOption>? = null,
) {
    /** The filters in use, by their chip. */
    val activeFilters: List<FilterChip>
        get() = listOfNotNull(
            FilterChip.DATE.takeIf { fromDate != null },
            FilterChip.TYPE.takeIf { !selectedTypes.isNullOrEmpty() },
            FilterChip.DETAILS.takeIf { !selectedDetails.isNullOrEmpty() },
        )
}
