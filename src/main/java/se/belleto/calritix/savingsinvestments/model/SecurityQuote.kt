package se.belleto.calritix.savingsinvestments.model

import com.google.gson.annotations.SerializedName
import java.math.BigDecimal

/** An instrument's price of the day as a market list shows it: the last price, the day's change, high and low, turnover,
 * this year's change and the dividend yield. */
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
)
