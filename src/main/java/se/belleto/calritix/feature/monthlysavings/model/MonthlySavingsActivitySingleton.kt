package se.belleto.calritix.feature.monthlysavings.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import se.belleto.calritix.feature.monthlysavings.analytics.MonthlySavingsAnalytics
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager

/**
 * The state the screens of one monthly savings activity share: the customer's choices, the cart
 * rules and the tracking.
 */
class MonthlySavingsActivitySingleton {
    val userData = UserData()
    val requestCache = RequestCache()
    val logic = MonthlySavingsLogic(userData, requestCache)
    val analytics = MonthlySavingsAnalytics()
}

private const val KEY = "monthlySavings"

/** The monthly savings state of the activity this context belongs to; null without one. */
fun Context?.monthlySavingsActivitySingleton(): MonthlySavingsActivitySingleton? {
    var context = this
    while (context is ContextWrapper && context !is Activity) {
        context = context.baseContext
    }
    val activity = context as? Activity ?: return null
    return ActivityScopedSingletonManager.getCacheSet(activity)
        ?.singletons
        ?.getOrPut(KEY) { MonthlySavingsActivitySingleton() } as? MonthlySavingsActivitySingleton
}
