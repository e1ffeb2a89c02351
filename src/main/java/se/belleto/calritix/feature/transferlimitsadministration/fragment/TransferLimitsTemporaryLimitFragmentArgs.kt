/*
 * Converts the temporary limit screen's two arguments to and from a Bundle, with the same defaults
 * on both sides.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.transferlimitsadministration.analytics.AnalyticsSource

/** The arguments of the temporary limit screen. */
data class TransferLimitsTemporaryLimitFragmentArgs(
    val launchAsStandalone: Boolean = false,
    val analyticsSource: AnalyticsSource = AnalyticsSource.OTHER
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putBoolean("launchAsStandalone", launchAsStandalone)
        putSerializable("analyticsSource", analyticsSource)
    }

    companion object {
        /**
         * Missing keys fall back to false and OTHER, the constructor defaults, so an empty bundle
         * yields the same value as TransferLimitsTemporaryLimitFragmentArgs().
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): TransferLimitsTemporaryLimitFragmentArgs = TransferLimitsTemporaryLimitFragmentArgs(
            bundle.getBoolean("launchAsStandalone", false),
            (bundle.getSerializable("analyticsSource") as AnalyticsSource?) ?: AnalyticsSource.OTHER
        )
    }
}
