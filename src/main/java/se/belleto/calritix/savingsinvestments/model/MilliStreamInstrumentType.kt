package se.belleto.calritix.savingsinvestments.model

/** The kind of a market instrument, as the bank's market data (Millistream) names it. */
enum class MilliStreamInstrumentType {
    EQUITY,
    FUND,
    UNKNOWN;

    /** The name the trading's intent extras give the type. */
    val value: String get() = name
}
