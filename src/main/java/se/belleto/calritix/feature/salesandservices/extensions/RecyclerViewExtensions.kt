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
        val groups = h
        repeat(GroupAdapter.U(groups)) { position ->
            val item = GroupAdapter.T(position, groups)
            val itemId = item.r()
            val itemToFind: DateTimeSlotSelection? = selectedSlot
            // Row id expected for the selected slot
            val searchValue = Objects.hash(R.layout.oak_list_item, itemToFind?.date, itemToFind?.time).toLong()

            if (itemId == searchValue) {
                val banner = 1
                val previousItem = 1
                // Scrolls so the banner row and the row before the match stay above it; a match at
                // position 0 or 1 gives a negative position.
                val scrollPos = R(item) - banner - previousItem
                view.t0(scrollPos)
                // Stops at the first matching row.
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
        val groups = h
        val groupsLength = GroupAdapter.U(groups)

        // Verify if there is at least 1 element on the list...
        val isFirstItemABanner = groupsLength > 0 && GroupAdapter.T(0, groups) is OakBannerItem

        if (isFirstItemABanner) {
            recyclerView.t0(0)

            // Runs after the scroll above has been handled
            recyclerView.post(ScrollToBannerRunnable(recyclerView, accessibilityEnabled, this))
        }
    }
}
