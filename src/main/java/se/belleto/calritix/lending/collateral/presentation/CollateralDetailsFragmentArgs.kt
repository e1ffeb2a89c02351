/*
 * Packs the collateral (a Parcelable) and the optional account id into a navigation Bundle and
 * reads them back, under keys that both directions must share.
 */
package se.belleto.calritix.lending.collateral.presentation

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.loan.mortgage.model.Collateral

/** The home whose loans are shown (nav_graph_loans' collateralDetailsFragment), and the loans' account. */
data class CollateralDetailsFragmentArgs(val collateral: Collateral, val accountId: String? = null) : NavArgs {

    fun toBundle() = Bundle().apply {
        putParcelable("collateral", collateral)
        putString("accountId", accountId)
    }

    companion object {
        /**
         * The collateral is required, and a missing one throws. A missing accountId reads back as
         * null, which matches its default.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle) = CollateralDetailsFragmentArgs(
            BundleCompat.getParcelable(bundle, "collateral", Collateral::class.java)!!,
            bundle.getString("accountId"),
        )
    }
}
