/*
 * Packs and unpacks the inventory's one argument, the advice it was opened for, as a Serializable
 * under the key "adviceType"; toBundle and fromBundle use the same key.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType

/** Args of the customer inventory (adviceCustomerInventoryFragment): the advice it was opened for. */
internal data class AdvisoryCustomerInventoryFragmentArgs(val adviceType: InventoryAdviceType) : NavArgs {

    /**
     * The hub checks this key with containsKey before it calls fromBundle.
     */
    fun toBundle(): Bundle = Bundle().apply { putSerializable("adviceType", adviceType) }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AdvisoryCustomerInventoryFragmentArgs =
            AdvisoryCustomerInventoryFragmentArgs(bundle.getSerializable("adviceType") as InventoryAdviceType)
    }
}
