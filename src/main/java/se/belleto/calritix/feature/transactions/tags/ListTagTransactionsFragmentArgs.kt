package se.belleto.calritix.feature.transactions.tags

import android.os.Bundle
import androidx.navigation.NavArgs

/** The arguments of the tag's transaction list: the tag and the request it was opened for. */
data class ListTagTransactionsFragmentArgs(val tag: String, val requestCode: Int = 0) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ListTagTransactionsFragmentArgs =
            ListTagTransactionsFragmentArgs(bundle.getString("tag").orEmpty(), bundle.getInt("requestCode", 0))
    }
}
