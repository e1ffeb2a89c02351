package se.belleto.calritix.feature.savingsinvestments.tde.model

/** The kind of instrument a holding is, as the bank names it. */
enum class InstrumentType {
    EQUITY,
    FUND,
    SPAX,
    FIXED_INCOME,
}
