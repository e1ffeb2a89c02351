package se.belleto.calritix.savingsinvestments.model

/** The kind of a market instrument, as the bank's market data (Millistream) names it. */
enum class MilliStreamInstrumentType {
    EQUITY,
    FUND,
    UNKNOWN
}
