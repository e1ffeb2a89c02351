package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType

/** The kind of order, read from the intent that opened the flow ("extraTradeSide": BUY, SELL or REPLACE). */
class OrderCache(val sourceIntent: Intent?) {
    val orderType: FundOrderType? = sourceIntent?.getStringExtra(EXTRA_TRADE_SIDE)
        ?.let { side -> FundOrderType.values().firstOrNull { it.name == side } }

    /** Whether the order repeats; this flow places one-time orders. */
    val periodEnabled = MutableLiveData(false)

    /** The recurring order being changed; none in this flow. */
    val intent: OrderIntent? = null

    class OrderIntent(val permanentTransfer: PermanentTransfer?)

    class PermanentTransfer(val id: String?)

    companion object {
        const val EXTRA_TRADE_SIDE = "extraTradeSide"
    }
}
