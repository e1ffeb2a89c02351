package se.belleto.calritix.savingsinvestments.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/** An instrument's price of the day as a market list shows it: the last price, the day's change, high and low, turnover,
 * this year's change and the dividend yield; an option's row also names the instrument, its strike price and date and the
 * best bid and ask with their quantities. */
data class SecurityQuote(
    @SerializedName("lastPrice") val price: BigDecimal? = null,
    @SerializedName("changeOneDay") val dayChange: BigDecimal? = null,
    @SerializedName("changeOneDayPct") val dayChangePercent: BigDecimal? = null,
    @SerializedName("dayHighPrice") val dayHigh: BigDecimal? = null,
    @SerializedName("dayLowPrice") val dayLow: BigDecimal? = null,
    val turnover: BigDecimal? = null,
    val currency: String? = null,
    val changeYearToDatePct: BigDecimal? = null,
    val dividendYield: BigDecimal? = null,
    val securityId: String? = null,
    val name: String? = null,
    val shortName: String? = null,
    val instrumentType: MilliStreamInstrumentType? = null,
    val strikePrice: BigDecimal? = null,
    val expirationDate: String? = null,
    val buyPrice: BigDecimal? = null,
    val sellPrice: BigDecimal? = null,
    val buyQuantity: Long? = null,
    val sellQuantity: Long? = null,
)
