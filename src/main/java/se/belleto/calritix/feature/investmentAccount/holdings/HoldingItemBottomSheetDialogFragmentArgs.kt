/*
 * Reads the holding for the holding sheet back out of the navigation Bundle. It has no toBundle;
 * OverviewFragmentDirections.ToHoldingItemFragment writes that Bundle.
 */
package se.belleto.calritix.feature.investmentAccount.holdings

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.investmentAccount.retrofit.tde.misc.Holding

/** The holding the sheet shows, under "holding" as `OverviewFragmentDirections.ToHoldingItemFragment` puts it. */
data class HoldingItemBottomSheetDialogFragmentArgs(val holding: Holding) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): HoldingItemBottomSheetDialogFragmentArgs {
            // Holding's class loader lets the Bundle unparcel it. The untyped getParcelable is
            // used on every API level, and a missing or null holding throws.
            bundle.classLoader = Holding::class.java.classLoader
            @Suppress("DEPRECATION")
            val holding = bundle.getParcelable<Holding>("holding")
                ?: throw IllegalArgumentException("Argument \"holding\" is missing.")
            return HoldingItemBottomSheetDialogFragmentArgs(holding)
        }
    }
}
