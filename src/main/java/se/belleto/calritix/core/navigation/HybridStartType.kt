package se.belleto.calritix.core.navigation

/** Where the savings and investments web (hybrid) screen starts; it travels as its ordinal. */
enum class HybridStartType {
    /** Open a new ISK on the new savings platform. */
    SNI_NEW_ISK_IN_SAVINGS_NEW_PLATFORM,

    /** Open a new general investment account on the new savings platform. */
    SNI_NEW_GIA_IN_SAVINGS_NEW_PLATFORM,

    /** Move a fund holding into the investment account. */
    SNI_TRANSFER_FUND,
}
