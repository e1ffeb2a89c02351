package se.belleto.calritix.feature.investmentAccount.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager

/** The state the screens of one investment account activity share. */
class InvestmentAccountActivitySingleton(activity: Activity) {
    val userData = UserData(activity.intent)
    val requestCache = RequestCache()
    val accountLogic = InvestmentAccountLogic(requestCache)

    companion object {
        private const val KEY = "investmentAccount"

        /** The state of [activity], made on first use. */
        fun get(activity: Activity): InvestmentAccountActivitySingleton? =
            ActivityScopedSingletonManager.getCacheSet(activity)
                ?.singletons
                ?.getOrPut(KEY) { InvestmentAccountActivitySingleton(activity) } as? InvestmentAccountActivitySingleton

        /** The state of the activity this context belongs to; null without one. */
        fun getInstance(context: Context?): InvestmentAccountActivitySingleton? {
            var current = context
            while (current is ContextWrapper && current !is Activity) {
                current = current.baseContext
            }
            return (current as? Activity)?.let { get(it) }
        }
    }
}
