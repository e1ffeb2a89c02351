package se.belleto.calritix.savingsinvestments.fragment

import android.os.Bundle
import androidx.navigation.NavDirections
import se.sparbankerna.calritix.R
import se.belleto.calritix.savingsinvestments.model.TradeOrderType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.portfolio.response.EquityAsset

/** The actions leaving an equity holding's details; never instantiated. */
class EtiHoldingDetailFragmentDirections private constructor() {
    /** A trade order of [type] on the share [holding]. */
    private data class ToEtiTradeOrder(
        val holding: EquityAsset,
        val type: TradeOrderType
    ) : NavDirections {
        override val actionId: Int = R.id.toEtiTradeOrder

        override val arguments: Bundle
            get() = Bundle().apply {
                putParcelable("holding", holding)
                putSerializable("type", type)
            }
    }

    companion object {
        fun toEtiTradeOrder(holding: EquityAsset, type: TradeOrderType): NavDirections = ToEtiTradeOrder(holding, type)
    }
}
