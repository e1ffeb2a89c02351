/*
 * Keeps one shared state object for each activity of the open investment account flow. The lookup
 * unwraps the given context to its activity, then gets or creates the object under a fixed key in
 * that activity's singleton set. Every screen of the activity therefore reaches the same request
 * cache and logic objects.
 */
package se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.model

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.analytics.AnalyticsOpenInvestmentsAccount
import se.belleto.calritix.feature.savingsinvestments.openinvestmentaccount.kyc.KycLogic
import se.belleto.calritix.lib.activityscopedsingleton.ActivityScopedSingletonManager

/** The state the screens of one open investment account activity share. */
class OpenInvestmentAccountDataCache {
    /**
     * Declared first because the next three read it; declaration order is initialization order.
     */
    val requestCache = RequestCache()
    val openAccountLogic = OpenAccountLogic(requestCache)
    val kycLogic = KycLogic(requestCache)
    val analytics = AnalyticsOpenInvestmentsAccount(openAccountLogic)
}

/**
 * Anything else stored under this key makes the cast fail, and the lookup then returns null.
 */
private const val KEY = "openInvestmentAccount"

/** The open investment account state of the activity [context] belongs to; null without one. */
fun openInvestmentAccountDataCache(context: Context?): OpenInvestmentAccountDataCache? {
    var current = context
    // Unwraps wrapper contexts until an Activity is reached; an application context ends the loop
    // without one, giving null.
    while (current is ContextWrapper && current !is Activity) {
        current = current.baseContext
    }
    val activity = current as? Activity ?: return null
    // A missing cache set gives null; getOrPut creates the object only on the first call for this
    // activity.
    return ActivityScopedSingletonManager.getCacheSet(activity)
        ?.singletons
        ?.getOrPut(KEY) { OpenInvestmentAccountDataCache() } as? OpenInvestmentAccountDataCache
}
