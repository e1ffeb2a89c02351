/*
 * Scroll helpers for a RecyclerView whose adapter is a Groupie GroupAdapter; with any other
 * adapter they do nothing. One scrolls to the row whose id matches a selected date and time slot.
 * The other scrolls to a leading banner and then posts a runnable.
 */
package se.belleto.calritix.feature.salesandservices.extensions

import androidx.recyclerview.widget.RecyclerView
import callbacks.ScrollToBannerRunnable
import com.xwray.groupie.GroupAdapter
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.viewmodel.DateTimeSlotSelection
import se.belleto.calritix.ui.listitems.OakBannerItem

internal fun scrollToSelectedSlot(
    view: RecyclerView,
    selectedSlot: DateTimeSlotSelection?
) {
    (view.adapter as? GroupAdapter<*>)?.apply {
        repeat(itemCount) { position ->
            val item = getItem(position)
            val itemId = item.id
            val itemToFind: DateTimeSlotSelection? = selectedSlot
            // Row id expected for the selected slot
            val searchValue = Objects.hash(R.layout.oak_list_item, itemToFind?.date, itemToFind?.time).toLong()

            if (itemId == searchValue) {
                val banner = 1
                val previousItem = 1
                // Backs off two rows, one for the banner and one for the row before; a match at
                // position 5 scrolls to 3.
                val scrollPos = getAdapterPosition(item) - banner - previousItem
                view.scrollToPosition(scrollPos)
                // Stops at the first match.
                return
            }
        }
    }
}

internal fun scrollToBannerItem(
    recyclerView: RecyclerView,
    accessibilityEnabled: Boolean
) {
    (recyclerView.adapter as? GroupAdapter<*>)?.apply {
        val groupsLength = itemCount

        // Verify if there is at least 1 element on the list...
        val isFirstItemABanner = groupsLength > 0 && getItem(0) is OakBannerItem

        if (isFirstItemABanner) {
            recyclerView.scrollToPosition(0)

            // Runs after the scroll above has been handled
            recyclerView.post(ScrollToBannerRunnable(recyclerView, accessibilityEnabled, this))
        }
    }
}
