package se.belleto.calritix.savingsinvestments.model.savingsnewplatform

/** What a transaction concerns: a security, a fund, or the account's cash (deposits, fees, tax). */
enum class UnderlyingInstrument {
    SECURITY,
    FUND,
    CASH,
}
