/*
 * Reads an order page's only argument, the order, from a bundle. The class loader is set first so
 * that the order can be unparcelled, and a missing order throws IllegalArgumentException with a
 * message that names the argument.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.orders

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionOrder

/** An order's page's argument: the order ("order"). */
data class PensionOrderDetailsFragmentArgs(val order: PensionOrder) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): PensionOrderDetailsFragmentArgs {
            bundle.classLoader = PensionOrderDetailsFragmentArgs::class.java.classLoader
            return PensionOrderDetailsFragmentArgs(
                requireNotNull(BundleCompat.getParcelable(bundle, "order", PensionOrder::class.java)) {
                    "Argument \"order\" is missing"
                }
            )
        }
    }
}
