package se.belleto.calritix.feature.savingsinvestments.tde.service

/**
 * A fund's market information: its name, code, risk ([rating] 1-7), fund company, what it invests in ([description]), fact sheet ([infoUrl], its address) and whether its
 * return has been negative (then the order asks the customer to read the warning).
 */
data class FundMarketInfoResponse(
    val name: String?,
    val fundId: String? = null,
    val rating: Rating? = null,
    val infoUrl: String? = null,
    val negativeReturn: Boolean = false,
    val companyName: String? = null,
    val description: String? = null,
) : java.io.Serializable {
    /** The fund's risk class. */
    data class Rating(val value: Int? = null) : java.io.Serializable

    val fundName: String? get() = name

    fun hasNegativeReturn(): Boolean = negativeReturn
}

/** The fund's symbol as analytics reports it: its fund code. */
fun FundMarketInfoResponse?.fundSymbol(): String = this?.fundId.orEmpty()
