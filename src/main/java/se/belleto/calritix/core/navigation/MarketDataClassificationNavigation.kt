package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** Opens the market-data classification form (private or professional use of market data). */
object MarketDataClassificationNavigation {

    /** [isMarketList]: opened from the market overview's lists. */
    fun createIntent(context: Context, isMarketList: Boolean = false): Intent =
        Navigator.createIntent(context, "se.belleto.calritix.feature.marketdataclassification.MarketDataClassificationActivity")
            .putExtra("isMarketList", isMarketList)
}
