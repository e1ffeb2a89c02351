/*
 * Builds navigation actions out of the message details screen. Each one carries a bundle whose
 * keys match those that MessageDetailsFragmentArgs.fromBundle reads.
 */
package se.belleto.calritix.feature.messaging.fragment

import androidx.core.os.bundleOf
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.messaging.model.ThreadDetailsMessage
import se.sparbankerna.calritix.R

/** From a message's details: one message of its history, or the reply to the thread. */
object MessageDetailsFragmentDirections {
    /**
     * Opens the details screen again for one history message, handing on sourceScreen, which the
     * target's fromBundle requires.
     */
    fun actionMessageDetailsFragmentSelf(historyMessage: ThreadDetailsMessage, sourceScreen: SourceScreen): NavDirections =
        Directions(R.id.actionMessageDetailsFragmentSelf, bundleOf("historyMessage" to historyMessage, "sourceScreen" to sourceScreen))

    /**
     * threadLink may be null; bundleOf then stores null under the key.
     */
    fun actionMessageDetailsFragmentToMessageReplyFragment(threadLink: Link?): NavDirections =
        Directions(R.id.actionMessageDetailsFragmentToMessageReplyFragment, bundleOf("threadLink" to threadLink))

    /**
     * Equality compares the Bundle by reference, so two separately built directions are never
     * equal.
     */
    private data class Directions(override val actionId: Int, override val arguments: android.os.Bundle) : NavDirections
}
