/*
 * Moves MoreAmountsDialogArgs in and out of a Bundle under the key moreAmountsDialogArgs, as a
 * Parcelable.
 */
package se.belleto.calritix.feature.transferlimitsadministration.fragment

import android.os.Bundle
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.transferlimitsadministration.model.ui.MoreAmountsDialogArgs

/** The arguments of the more-amounts dialog (`moreAmountsDialogArgs` of the action toMoreAmountsDialog). */
data class TransferLimitsMoreAmountsDialogArgs(
    val args: MoreAmountsDialogArgs
) : NavArgs {
    fun toBundle(): Bundle = Bundle().apply {
        putParcelable("moreAmountsDialogArgs", args)
    }

    companion object {
        /**
         * The !! below throws NullPointerException when the bundle lacks the key, since there is
         * no default for it.
         */
        @JvmStatic
        @Suppress("DEPRECATION")
        fun fromBundle(bundle: Bundle): TransferLimitsMoreAmountsDialogArgs = TransferLimitsMoreAmountsDialogArgs(
            bundle.getParcelable<MoreAmountsDialogArgs>("moreAmountsDialogArgs")!!
        )
    }
}
