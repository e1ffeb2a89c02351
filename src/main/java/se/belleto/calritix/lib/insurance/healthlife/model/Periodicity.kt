/*
 * Lists the payment periods, each with the string resource that labels it. ONE_TIME points at
 * empty_label rather than at a period string of its own.
 */
package se.belleto.calritix.lib.insurance.healthlife.model

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

internal enum class Periodicity(@StringRes val text: Int) {
    MONTHLY(R.string.health_life_details_month),
    YEARLY(R.string.health_life_details_year),
    QUARTERLY(R.string.health_life_details_quarter),
    SEMI_ANNUALLY(R.string.health_life_details_semi_annually),
    ONE_TIME(R.string.empty_label)
}
