package se.belleto.calritix.feature.savingsinvestments.tde.model.fund

/** The kind of a fund order of the older fund trading flow. */
enum class FundOrderType {
    BUY,
    SELL,
    REPLACE,
    BUY_ALLOCATION,
    EDIT_REGULAR_ALLOCATION,
    REGULAR_SAVING,
    REGULAR_SAVING_CHANGE,
}
