package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.request

/** What a fund list is sorted by. */
enum class SortProperty {
    NAME,
    THREE_MONTHS,
    FIVE_YEARS,
    FEE,
    RISK
}
