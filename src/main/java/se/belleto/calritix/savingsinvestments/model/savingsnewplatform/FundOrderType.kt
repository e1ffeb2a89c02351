package se.belleto.calritix.savingsinvestments.model.savingsnewplatform

/** The kind of fund order a holding's details hand back to the screen that opened them. */
enum class FundOrderType {
    BUY,
    SELL,
    SWITCH,
}
