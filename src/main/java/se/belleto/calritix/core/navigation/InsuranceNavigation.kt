package se.belleto.calritix.core.navigation

import android.content.Context
import android.content.Intent

/** The insurances. */
object InsuranceNavigation {

    const val INSURANCE_ACTIVITY = "se.belleto.calritix.feature.insurance.activity.InsuranceActivity"

    /** The name of the [Destination] the insurance overview opens on (its start argument). */
    const val EXTRA_START_NAV_DATA = "startNavData"

    /** Where the insurance overview goes on opening: a filter of the overview, or a sign-up. */
    enum class Destination { OVERVIEW_HOME, OVERVIEW_VEHICLE, OVERVIEW_LIFE_AND_HEALTH, HOME, VEHICLE, PERSONAL }
}

/** The insurance overview, opening [destination] when given. */
fun getInsuranceIntent(context: Context, destination: InsuranceNavigation.Destination?): Intent =
    Navigator.createIntent(context, InsuranceNavigation.INSURANCE_ACTIVITY).apply {
        if (destination != null) putExtra(InsuranceNavigation.EXTRA_START_NAV_DATA, destination.name)
    }

/** The insurance overview on top of the task, closing the insurance screens above it (as a flow's "back to the overview"). */
fun buildInsuranceIntent(context: Context, destination: InsuranceNavigation.Destination?): Intent =
    getInsuranceIntent(context, destination).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
