package se.belleto.calritix.savingsinvestments.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** What the trading is opened for: an order on a security (buy or sell) or an option order. */
sealed class EtiOrderType : Parcelable {

    @Parcelize
    data class SecurityOrder(val tradeOrderType: TradeOrderType) : EtiOrderType()

    @Parcelize
    data class OptionOrder(val optionTransactionType: OptionTransactionType) : EtiOrderType()
}
