package se.belleto.calritix.feature.savingsinvestments.securities.details.model

/** A price alert the customer has set on an instrument, as the alerts sheet lists it. */
data class PriceAlert(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val validUntil: String? = null,
    val currencyInfo: String? = null,
)
