package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** The advisory. */
object AdvisoryNavigation {

    /** The advice the advisory opens on. */
    enum class Destination { RISK, ESG, ECONOMY, PENSION, HUB }

    const val ADVISORY_ACTIVITY = "se.belleto.calritix.feature.advisory.AdvisoryActivity"

    fun generateIntent(context: Context): Intent = Navigator.createIntent(context, ADVISORY_ACTIVITY)
}

/** The advisory, opened with the boolean extra [extra] set (e.g. "extraContinueToGoalList": on to the savings goals). */
fun getAdvisoryIntent(context: Context, extra: String): Intent =
    AdvisoryNavigation.generateIntent(context).putExtra(extra, true)
