/*
 * Carries the order type sheet's two arguments through a Bundle: toBundle writes the allowed
 * instructions as a parcelable array list and the current one as a parcelable, under the same keys
 * that fromBundle reads back. Both keys are required, so a missing one makes fromBundle throw
 * IllegalArgumentException and no default is used.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import android.os.Build
import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.OrderInstruction

/** The arguments of [OrderInstructionBottomSheetFragment]: the instructions the bank allows and the one chosen now. */
data class OrderInstructionBottomSheetFragmentArgs(
    val orderInstructionTypesArgs: List<OrderInstruction>,
    val currentOrderInstruction: OrderInstruction,
) : NavArgs {

    fun toBundle(): Bundle = Bundle().apply {
        // The list is copied into an ArrayList because putParcelableArrayList accepts only an
        // ArrayList, not any List.
        putParcelableArrayList("orderInstructionTypesArgs", ArrayList(orderInstructionTypesArgs))
        putParcelable("currentOrderInstruction", currentOrderInstruction)
    }

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): OrderInstructionBottomSheetFragmentArgs {
            // The Bundle gets the app's class loader so that it can unparcel OrderInstruction,
            // which is an app class and not a platform one.
            bundle.classLoader = OrderInstructionBottomSheetFragmentArgs::class.java.classLoader
            // From API 33 the typed getter is used, and older releases fall back to the deprecated
            // untyped one; the second read below does the same.
            val types = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelableArrayList("orderInstructionTypesArgs", OrderInstruction::class.java)
            } else {
                @Suppress("DEPRECATION") bundle.getParcelableArrayList("orderInstructionTypesArgs")
            } ?: throw IllegalArgumentException("Argument \"orderInstructionTypesArgs\" is missing and does not have an android:defaultValue")
            val current = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                bundle.getParcelable("currentOrderInstruction", OrderInstruction::class.java)
            } else {
                @Suppress("DEPRECATION") bundle.getParcelable("currentOrderInstruction")
            } ?: throw IllegalArgumentException("Argument \"currentOrderInstruction\" is missing and does not have an android:defaultValue")
            return OrderInstructionBottomSheetFragmentArgs(types, current)
        }
    }
}
