package se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager

/** What the fund list and its filters share in one activity: the customer's choices and the bank's answers. */
class FundListActivityScopedSingleton(activity: Activity) {
    val userData = FundListUserData(activity.intent)
    val requestCache = FundListRequestCache()
}

private const val KEY = "fundList"

/** The fund list state of the activity [context] belongs to; null without one. */
fun fundListActivityScopedSingleton(context: Context?): FundListActivityScopedSingleton? {
    var current = context
    while (current is ContextWrapper && current !is Activity) {
        current = current.baseContext
    }
    val activity = current as? Activity ?: return null
    return ActivityScopedSingletonManager.getCacheSet(activity)
        ?.singletons
        ?.getOrPut(KEY) { FundListActivityScopedSingleton(activity) } as? FundListActivityScopedSingleton
}
