package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount

/** The requests of the open investment account start page, as its completion handling names them. */
enum class AppRequests {
    /** The bank's base info of the flow (texts and prices of each account type). */
    FETCH_RAW_BASE_INFO,

    /** What the links given at login allow (opening a fund account). */
    FETCH_TDE_RAW_BASE_INFO,
}
