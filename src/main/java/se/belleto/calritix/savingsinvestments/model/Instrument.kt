package se.belleto.calritix.savingsinvestments.model

/** A security or fund of the bank's market data, as a screen hands it to the security's page; [quote] where a list shows its price. */
data class Instrument(
    val cellKey: String?,
    val displayName: String?,
    val displayNameShort: String?,
    val instrumentType: String?,
    val isin: String?,
    val securityId: String?,
    val amountCurrencyCode: String?,
    val quote: SecurityQuote? = null,
)
