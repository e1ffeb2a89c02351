package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model

/** The orders the fund list is sorted in. */
enum class SortProperty {
    NAME_ASC, NAME_DESC,
    THREE_MONTHS_DESC, THREE_MONTHS_ASC,
    FIVE_YEARS_DESC, FIVE_YEARS_ASC,
    FEE_DESC, FEE_ASC,
    RISK_DESC, RISK_ASC,
}
