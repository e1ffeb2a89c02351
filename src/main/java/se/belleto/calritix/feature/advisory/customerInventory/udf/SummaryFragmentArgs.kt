package se.belleto.calritix.feature.advisory.customerInventory.udf

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.advisory.customerInventory.InventoryAdviceType
import se.belleto.calritix.feature.advisory.customerInventory.udf.model.InventoryStateType

/** Args of the summary (summaryFragment): the part it shows and the part's state at the bank, as its card shows it. */
internal data class SummaryFragmentArgs(
    val inventoryAdviceType: InventoryAdviceType,
    val inventoryStateType: InventoryStateType
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        putSerializable("inventoryAdviceType", inventoryAdviceType)
        putSerializable("inventoryStateType", inventoryStateType)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SummaryFragmentArgs = SummaryFragmentArgs(
            bundle.getSerializable("inventoryAdviceType") as InventoryAdviceType,
            bundle.getSerializable("inventoryStateType") as InventoryStateType
        )
    }
}
