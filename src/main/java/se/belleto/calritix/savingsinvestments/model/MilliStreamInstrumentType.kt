package se.belleto.calritix.savingsinvestments.model

/** The kind of a market instrument, as the bank's market data (Millistream) names it. */
enum class MilliStreamInstrumentType {
    EQUITY,
    FUND,
    EXCHANGE_TRADED_FUND,
    INDEX,
    COMMODITY,
    FOREX,
    FIXED_INCOME,
    REFERENCE_RATE,
    MONEYMARKET,
    RIGHT,
    WARRANT,
    OPTION,
    FUTURE,
    FORWARD,
    CERTIFICATES,
    STRUCTURED_PRODUCTS,
    BOND,
    UNKNOWN;

    /** The name the trading's intent extras give the type. */
    val value: String get() = name
}
