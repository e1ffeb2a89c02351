package se.belleto.calritix.feature.savingsinvestments.securities.details.model

/** A price alert the customer has set on an instrument, as the alerts sheet lists it. */
data class PriceAlert(
    val id: String? = null,
    val name: String? = null,
    val description: String? = null,
    val validUntil: String? = null,
    val currencyInfo: String? = null,
) {
    /** The alert's row: its condition and limit, e.g. "Når eller överstiger 120.00 SEK". */
    fun title(): String = description.orEmpty()

    /** Under it: how long the alert is valid. */
    fun subtitle(): String = validUntil.orEmpty()

    val currency: String? get() = currencyInfo
}
