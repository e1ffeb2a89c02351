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
