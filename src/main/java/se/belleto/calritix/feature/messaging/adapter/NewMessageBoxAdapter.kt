/*
 * Supplies a ViewPager2 with the three folders of the message box, each page built from the link
 * fields set on the adapter.
 */
package se.belleto.calritix.feature.messaging.adapter

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.feature.messaging.fragment.InboxOrArchiveMessageFragment
import se.belleto.calritix.feature.messaging.fragment.SentMessageFragment

/** The message box's pages: the inbox, the sent messages and the archive, each from its folder's link. */
class NewMessageBoxAdapter(fragment: Fragment) : FragmentStateAdapter(fragment) {
    /**
     * The links are read when a page is created, so they must be set before the pager asks for
     * pages; a null link is handed to the page unchanged.
     */
    var inboxMessagesLink: Link? = null
    var sentMessagesLink: Link? = null
    var archiveMessagesLink: Link? = null
    var baseInfoLink: Link? = null

    override fun getItemCount(): Int = 3

    override fun createFragment(position: Int): Fragment = when (position) {
        // Only the inbox gets baseInfoLink; the archive page, at position 2 or any other, gets
        // null.
        0 -> InboxOrArchiveMessageFragment.newInstance(false, inboxMessagesLink, baseInfoLink)
        1 -> SentMessageFragment().apply { arguments = bundleOf("argumentSentMessagesLink" to sentMessagesLink) }
        else -> InboxOrArchiveMessageFragment.newInstance(true, archiveMessagesLink, null)
    }
}
