package se.belleto.calritix.feature.swish.management

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.feature.swish.management.args.LimitPickerNavArg

/** The amount picker's arguments: its title, the amounts to pick among and the one picked now. */
data class AmountLimitPickerFragmentArgs(val params: LimitPickerNavArg) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): AmountLimitPickerFragmentArgs = AmountLimitPickerFragmentArgs(
            requireNotNull(BundleCompat.getParcelable(bundle, "params", LimitPickerNavArg::class.java)) { "Argument \"params\" is missing" }
        )
    }
}
