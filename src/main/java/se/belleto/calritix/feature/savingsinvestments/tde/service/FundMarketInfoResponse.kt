package se.belleto.calritix.feature.savingsinvestments.tde.service

/** A fund's market information. */
data class FundMarketInfoResponse(
    val name: String?
)
