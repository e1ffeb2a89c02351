package se.belleto.calritix.feature.swish.management.change

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of a limit's change: the name of its [LimitType][se.belleto.calritix.feature.swish.management.change.limit.LimitType]. */
data class SwishLimitFragmentArgs(val limitTypeName: String?) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): SwishLimitFragmentArgs = SwishLimitFragmentArgs(bundle.getString("limitTypeName"))
    }
}
