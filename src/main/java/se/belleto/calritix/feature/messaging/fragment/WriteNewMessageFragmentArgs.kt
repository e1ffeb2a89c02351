/*
 * Rebuilds the new message screen's arguments from its bundle, with every key optional.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link

/** The arguments of the new message screen: the box's base info, or the thread a reply goes to. */
data class WriteNewMessageFragmentArgs(
    val baseInfoLink: Link? = null,
    val subject: String? = null,
    val threadLink: Link? = null,
    val isMessageBoxFetchNeeded: Boolean = false,
    val assetId: String? = null,
) : NavArgs {
    companion object {
        /**
         * An absent key gives null for links and strings and false for isMessageBoxFetchNeeded.
         */
        @JvmStatic
        fun fromBundle(bundle: Bundle): WriteNewMessageFragmentArgs = WriteNewMessageFragmentArgs(
            BundleCompat.getParcelable(bundle, "baseInfoLink", Link::class.java),
            bundle.getString("subject"),
            BundleCompat.getParcelable(bundle, "threadLink", Link::class.java),
            bundle.getBoolean("isMessageBoxFetchNeeded"),
            bundle.getString("assetId"),
        )
    }
}
