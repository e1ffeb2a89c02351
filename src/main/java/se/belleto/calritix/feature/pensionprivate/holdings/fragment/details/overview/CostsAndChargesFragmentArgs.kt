/*
 * Carries the costs page's list of fund costs in a navigation Bundle under "funds", written as an
 * ArrayList and read back through BundleCompat.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.core.os.bundleOf
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionFundCosts

/** The costs page's argument: the funds whose costs it shows ("funds"). */
data class CostsAndChargesFragmentArgs(val funds: List<PensionFundCosts>) : NavArgs {

    /**
     * The list is copied into an ArrayList so bundleOf can store it as Serializable.
     */
    fun toBundle(): Bundle = bundleOf("funds" to ArrayList(funds))

    companion object {
        // A missing value, or one that is not an ArrayList, gives an empty list.
        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun fromBundle(bundle: Bundle) = CostsAndChargesFragmentArgs(
            (BundleCompat.getSerializable(bundle, "funds", ArrayList::class.java) as? ArrayList<PensionFundCosts>).orEmpty()
        )
    }
}
