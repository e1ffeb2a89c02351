package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** Choosing which savings bank's profile to use. */
object CorpProfileNavigation {

    const val CORP_PROFILE_ACTIVITY = "se.belleto.calritix.feature.corpprofile.CorpProfileActivity"

    fun generateIntent(context: Context): Intent = Navigator.createIntent(context, CORP_PROFILE_ACTIVITY)
}

/** The customer's cases (track and trace). */
object TrackAndTraceNavigation {

    const val TRACK_AND_TRACE_ACTIVITY = "se.belleto.calritix.feature.trackandtrace.TrackAndTraceActivity"

    fun generateIntent(context: Context): Intent = Navigator.createIntent(context, TRACK_AND_TRACE_ACTIVITY)
}

const val SUBSCRIPTION_MANAGER_ACTIVITY = "se.belleto.calritix.feature.subscriptionmanager.activity.SubscriptionManagerActivity"

/** The subscription manager (its own page, or its onboarding when the customer has no agreement), told that it was opened from [source]. */
fun generateSubscriptionManagerIntent(context: Context, source: String): Intent? =
    Navigator.createIntent(context, SUBSCRIPTION_MANAGER_ACTIVITY).putExtra("extraSource", source)

/** The subscription manager's own page (after its onboarding), told that it was opened from [source]. */
fun android.app.Activity.createSubscriptionManagerIntent(source: String): Intent? =
    Navigator.createIntent(this, "se.belleto.calritix.feature.subscriptionmanager.activity.WebViewActivity").putExtra("extraSource", source)
