package se.belleto.calritix.feature.advisory.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import se.belleto.calritix.feature.advisory.analytics.Analytics
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager

/** The state the screens of one advisory activity share. */
class AdvisoryActivityScopedSingleton {
    val dataCache = AdvisoryDataCache()
    val savingsGoalsLogic = SavingsGoalsLogic()
    val analytics = Analytics(dataCache, savingsGoalsLogic)
}

private const val KEY = "advisory"

/** The advisory state of the activity this context belongs to; null without one. */
fun Context?.getActivityScopedSingleton(): AdvisoryActivityScopedSingleton? {
    var context = this
    while (context is ContextWrapper && context !is Activity) {
        context = context.baseContext
    }
    val activity = context as? Activity ?: return null
    return ActivityScopedSingletonManager.getCacheSet(activity)
        ?.singletons
        ?.getOrPut(KEY) {
            AdvisoryActivityScopedSingleton().also { it.savingsGoalsLogic.intent = activity.intent }
        } as? AdvisoryActivityScopedSingleton
}

/** The advisory analytics of the activity this context belongs to. */
fun Context?.getAnalytics(): Analytics? = getActivityScopedSingleton()?.analytics
