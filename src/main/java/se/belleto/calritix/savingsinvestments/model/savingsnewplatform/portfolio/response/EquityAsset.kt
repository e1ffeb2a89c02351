package se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response

import android.os.Parcelable
import java.math.BigDecimal
import kotlinx.parcelize.Parcelize
import se.belleto.calritix.savingsinvestments.model.TradeState
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.funds.response.Amount

/**
 * A share (or other equity) held on an investment account, as the bank's portfolio lists it: what is held and
 * what it cost, and the market's latest price, today's change in percent and the instrument's state of trading.
 */
@Parcelize
data class EquityAsset(
    val instrumentId: String?,
    val name: String?,
    val currency: String?,
    val country: String?,
    val quantity: Double?,
    val marketValue: Amount?,
    val purchasePrice: BigDecimal?,
    val purchaseValue: Amount?,
    val changeSincePurchase: Amount?,
    val latestPrice: BigDecimal?,
    val priceChange: Double?,
    val changeToday: Double?,
    val priceInterval: String?,
    val tradeState: TradeState?,
    val date: String?,
) : Parcelable
