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
    @com.google.gson.annotations.SerializedName("navDate") val navDateText: String? = null,
    val navPrice: Double? = null,
    val currency: String? = null,
) : java.io.Serializable {
    /** The fund's price ([navPrice], in [currency]). */
    data class MarketPriceData(val amount: Double?, val currency: String?) : java.io.Serializable

    /** The day of the fund's last price. */
    fun getNavDate(): String? = navDateText

    fun getMarketPriceData(): MarketPriceData? = navPrice?.let { MarketPriceData(it, currency) }

    /** The fund's risk class. */
    data class Rating(val value: Int? = null) : java.io.Serializable

    val fundName: String? get() = name

    fun hasNegativeReturn(): Boolean = negativeReturn
}

/** The fund's symbol as analytics reports it: its fund code. */
fun FundMarketInfoResponse?.fundSymbol(): String = this?.fundId.orEmpty()
