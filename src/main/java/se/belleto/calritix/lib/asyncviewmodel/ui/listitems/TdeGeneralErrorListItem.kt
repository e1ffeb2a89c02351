/*
 * Shows, as one error banner row in a Groupie list, the first general error in the current answers
 * of the given requests. Each bind reads the answers again, so rebinding the item shows the latest
 * results.
 */
package se.belleto.calritix.lib.asyncviewmodel.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.generalErrors
import se.belleto.calritix.ui.banner.OakBanner

/** A list item showing the first general error of [operations] as an error banner. */
class TdeGeneralErrorListItem(private val operations: List<AsyncRequestLiveData<*>>?) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.oak_banner_item_layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // When the list is null, nothing has answered, or no answer has a general error, error is
        // null and the banner's title and message are set to null.
        val error = operations.generalErrors().firstOrNull()
        (viewHolder.itemView as OakBanner).apply {
            setBannerType(OakBanner.OakBannerType.ERROR)
            setTitle(error?.title())
            setMessageText(error?.message())
        }
    }
}
