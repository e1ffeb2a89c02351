package se.belleto.calritix.feature.transactions.tags

import android.os.Bundle
import androidx.navigation.NavArgs

/** The argument of the tag's new name: the tag as it is named now. */
data class UpdateATagFragmentArgs(val tag: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): UpdateATagFragmentArgs = UpdateATagFragmentArgs(bundle.getString("tag").orEmpty())
    }
}
