/*
 * Reads the savings goal page's arguments from a bundle: the goal is required and the list of
 * pensions is optional.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedSavingsGoal
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry

/** The savings goal page's arguments: the goal ("savingsGoal") and the customer's pensions ("pensionEntries"). */
data class PensionSavingsGoalDetailsFragmentArgs(
    val savingsGoal: AdvisedSavingsGoal,
    val pensionEntries: Array<PensionHoldingUiStateEntry>,
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PensionSavingsGoalDetailsFragmentArgs {
            // Set so that the bundle can unparcel the goal and the entries with this module's
            // classes.
            bundle.classLoader = PensionSavingsGoalDetailsFragmentArgs::class.java.classLoader
            // A missing goal throws IllegalArgumentException with the message below. A missing
            // pension array becomes an empty one, and elements of another type are dropped: for
            // example, three elements of which one is not an entry give two entries.
            return PensionSavingsGoalDetailsFragmentArgs(
                requireNotNull(BundleCompat.getParcelable(bundle, "savingsGoal", AdvisedSavingsGoal::class.java)) {
                    "Argument \"savingsGoal\" is missing"
                },
                @Suppress("DEPRECATION")
                bundle.getParcelableArray("pensionEntries").orEmpty()
                    .filterIsInstance<PensionHoldingUiStateEntry>().toTypedArray<PensionHoldingUiStateEntry>()
            )
        }
    }
}
