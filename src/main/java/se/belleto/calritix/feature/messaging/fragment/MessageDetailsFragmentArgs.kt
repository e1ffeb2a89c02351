/*
 * Rebuilds a message details screen's navigation arguments from its bundle. sourceScreen is the
 * one required key; every other key falls back to null when absent.
 */
package se.belleto.calritix.feature.messaging.fragment

import android.os.Bundle
import androidx.core.os.BundleCompat
import androidx.navigation.NavArgs
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.messaging.model.ThreadDetailsMessage

/** The arguments of a message's details: the thread (or one [historyMessage] of it) and where it was opened from. */
data class MessageDetailsFragmentArgs(
    val sourceScreen: SourceScreen,
    val threadLink: Link? = null,
    val baseInfoLink: Link? = null,
    val historyMessage: ThreadDetailsMessage? = null,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): MessageDetailsFragmentArgs {
            // Reads the enum through the untyped getSerializable. A value that is absent, or that
            // is not a SourceScreen, both throw IllegalArgumentException.
            @Suppress("DEPRECATION")
            val source = bundle.getSerializable("sourceScreen") as? SourceScreen
                ?: throw IllegalArgumentException("Required argument \"sourceScreen\" is missing and does not have an android:defaultValue")
            // Each link and the history message come back null when their key is missing, so a
            // screen opened with only a thread link has a null historyMessage.
            return MessageDetailsFragmentArgs(
                source,
                BundleCompat.getParcelable(bundle, "threadLink", Link::class.java),
                BundleCompat.getParcelable(bundle, "baseInfoLink", Link::class.java),
                BundleCompat.getParcelable(bundle, "historyMessage", ThreadDetailsMessage::class.java),
            )
        }
    }
}
