package se.belleto.calritix.lib.quickbalance.model

/** The quick transfers of the quick balance: top the account up, or save from it. */
enum class QuickBalanceActionType {
    REFILL,
    SPONTANEOUS_SAVINGS,
}
