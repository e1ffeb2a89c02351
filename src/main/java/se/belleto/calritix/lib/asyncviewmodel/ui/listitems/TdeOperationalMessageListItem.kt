/*
 * Shows, as one operational banner row in a Groupie list, the first operational message that comes
 * with the successful answers of the given requests. Each bind looks the messages up again. The
 * banner's button does not change the list itself; it only writes to the shared hasLoaded live
 * data, and the observers of that data react to it.
 */
package se.belleto.calritix.lib.asyncviewmodel.ui.listitems

import androidx.lifecycle.MutableLiveData
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.operationalMessages
import se.belleto.calritix.ui.banner.OakBanner

/**
 * A list item showing the first operational message of [operations]; its button sets [hasLoaded]
 * to false, which takes the message away.
 */
class TdeOperationalMessageListItem(
    private val operations: List<AsyncRequestLiveData<*>>?,
    private val hasLoaded: MutableLiveData<Boolean>?
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.oak_banner_item_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // Only successful answers whose data implements HasOperationalMessages count. Failed or
        // unanswered requests add nothing, and when none has a message, both texts are null.
        val message = operations.operationalMessages().firstOrNull()
        (viewHolder.itemView as OakBanner).apply {
            setBannerType(OakBanner.OakBannerType.OPERATIONAL)
            setTitle(message?.title())
            setMessageText(message?.text())
            // When hasLoaded is null, a tap does nothing.
            setButtonOnClickListener { hasLoaded?.value = false }
        }
    }
}
