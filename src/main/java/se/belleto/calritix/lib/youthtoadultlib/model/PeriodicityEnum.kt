/*
 * Lists the payment periodicities, each tied to a string resource. Its text is resolved through
 * the Resources the caller passes in.
 */
package se.belleto.calritix.lib.youthtoadultlib.model

import android.content.res.Resources
import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

enum class PeriodicityEnum(@StringRes private val value: Int) {
    MONTHLY(R.string.youth_to_adult_periodicity_monthly),
    QUARTERLY(R.string.youth_to_adult_periodicity_quarterly),
    HALF_YEARLY(R.string.youth_to_adult_periodicity_half_yearly),
    YEARLY(R.string.youth_to_adult_periodicity_yearly),
    NONE(R.string.youth_to_adult_periodicity_none);

    /**
     * Looks the string up on every call, so the text follows the configuration of the Resources
     * given.
     */
    fun text(resource: Resources): String {
        return resource.getString(value)
    }
}
