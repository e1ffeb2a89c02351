package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.MilliStreamInstrumentType
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset
import se.belleto.calritix.savingsinvestments.tde.model.SecurityIdentifierForOrders

/** The actions leaving an equity holding's details; never instantiated. */
class EtiHoldingDetailFragmentDirections private constructor() {
    /** A trade order of [type] on the share [holding]. */
    private data class ToEtiTradeOrder(
        val holding: EquityAsset,
        val type: TradeOrderType
    ) : NavDirections {
        override val actionId: Int = R.id.toEtiTradeOrder

        /** The extras `SecurityTradingActivity` reads: the share, how the bank's orders know it, and buying or selling. */
        override val arguments: Bundle
            get() = Bundle().apply {
                putString("extraTradingSecurityId", holding.instrumentId)
                putString("extraTradingSecurityName", holding.name)
                putParcelable("extraTradingSecurityIdentifierForOrders", SecurityIdentifierForOrders(holding.instrumentId, holding.currency, null))
                putString("extraTradingSecurityTypeAsString", MilliStreamInstrumentType.EQUITY.value)
                putString("extraTradeOrderTypeAsString", type.value)
                putString("extraFlowSource", "holdings")
            }
    }

    companion object {
        fun toEtiTradeOrder(holding: EquityAsset, type: TradeOrderType): NavDirections = ToEtiTradeOrder(holding, type)
    }
}
