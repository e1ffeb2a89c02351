/*
 * Reads the equity analysis screen's single argument, a parcelable EquityAnalysisUiModel, from a
 * Bundle. securityId is not stored; each access reads it from that model.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.savingsinvestments.securities.details.model.EquityAnalysisUiModel

/** The argument of [EquityAnalysisFragment] (`toEquityAnalysisFragment`): the analysis it shows, of the share [securityId]. */
data class EquityAnalysisFragmentArgs(val equityAnalysisData: EquityAnalysisUiModel) : NavArgs {

    val securityId: String get() = equityAnalysisData.securityId

    companion object {
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): EquityAnalysisFragmentArgs {
            bundle.classLoader = EquityAnalysisFragmentArgs::class.java.classLoader
            // The untyped, deprecated getParcelable is used on every API level. A missing or null
            // value throws IllegalArgumentException naming equityAnalysisData.
            val data = bundle.getParcelable<EquityAnalysisUiModel>("equityAnalysisData")
                ?: throw IllegalArgumentException("Argument \"equityAnalysisData\" is missing and does not have an android:defaultValue")
            return EquityAnalysisFragmentArgs(data)
        }
    }
}
