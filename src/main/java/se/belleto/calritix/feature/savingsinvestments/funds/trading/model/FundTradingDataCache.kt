package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import se.belleto.calritix.feature.savingsinvestments.funds.trading.analytics.AnalyticsFundTrading
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager

/** What the screens of one fund trading activity share: the order the customer builds and the bank's answers. */
class FundTradingDataCache(intent: Intent?) {
    val requestCache = RequestCache()
    val userDataCache = UserDataCache(intent)
    val tradingLogic = TradingLogic(requestCache, userDataCache)
    internal val uiLogic = UiLogic(tradingLogic, requestCache, userDataCache)
    val analytics: AnalyticsFundTrading? = AnalyticsFundTrading()
}

private const val KEY = "fundTradingDataCache"

/** The fund trading state of the activity [context] belongs to, made from its intent at first; null without one. */
fun fundTradingDataCache(context: Context?): FundTradingDataCache? {
    var current = context
    while (current is ContextWrapper && current !is Activity) {
        current = current.baseContext
    }
    val activity = current as? Activity ?: return null
    return ActivityScopedSingletonManager.getCacheSet(activity)
        ?.singletons
        ?.getOrPut(KEY) { FundTradingDataCache(activity.intent) } as? FundTradingDataCache
}

/** The fund trading state of this activity. */
fun Activity?.obtainFundTradingDataCache(): FundTradingDataCache? = fundTradingDataCache(this)
