/*
 * Handles drag events over the manager's RecyclerView: it drives edge auto-scrolling, highlights
 * the account item the drag passes over and reports the drop. All state lives in dragDropManager:
 * viewState holds the scroll flags and dragData holds the source, the current destination and its
 * holder. Location events either switch auto-scrolling on or off by posting or removing the
 * scroller runnable on the handler, or they hit-test the child under the pointer. If
 * canDropCallback accepts a new account, that item gets an outline and becomes the destination. On
 * drop the source and destination go to onDropCallback. On drop or drag end the listener detaches
 * itself, scrolling stops and the drag state is reset with true.
 */
package se.belleto.calritix.feature.accountmanager.account.overview.drag

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.DragEvent
import android.view.HapticFeedbackConstants
import android.view.View
import android.view.View.OnDragListener
import se.sparbankerna.calritix.R

/**
 * The OnDragListener is used to modify item colors when hovering over other items,
 * and also to decide if the item can be dropped by the user, with help of the canDropCallback.
 *
 * If the user drags the item near the top or bottom of the Recyclerview it will also start
 * scrolling. This is done by checking touch points by the users finger.
 */
internal class DragDropListener(val dragDropManager: DragDropManager): OnDragListener {
    override fun onDrag(view: View?, event: DragEvent?): Boolean {
        val scrollRunnable = dragDropManager.scroller
        val scrollHandler = dragDropManager.handler
        val recyclerView = dragDropManager.recyclerView
        when (event!!.action) {
            DragEvent.ACTION_DRAG_STARTED -> {
                // Purposely left blank.
            }
            DragEvent.ACTION_DRAG_ENTERED -> {
                // Purposely left blank.
            }
            DragEvent.ACTION_DRAG_LOCATION -> {
                // Coordinates are relative to the RecyclerView. topScrollEnabled is true within
                // 100 px of its bottom edge and bottomScrollEnabled within 100 px of its top edge.
                // They are stored crosswise, as scrollBottomEnabled and scrollTopEnabled. Example:
                // with a height of 1000, y = 950 sets topScrollEnabled because 950 > 900.
                val eventY = event.y.toInt()
                val topScrollEnabled = eventY > recyclerView.height - 100
                val bottomScrollEnabled = eventY < 100
                val hasChangedState = dragDropManager.viewState.copy(
                    scrollTopEnabled = bottomScrollEnabled,
                    scrollBottomEnabled = topScrollEnabled
                )
                dragDropManager.viewState = hasChangedState

                // hasChangedState keeps the canScroll value of the previous viewState. Entering an
                // edge zone therefore posts the scroller only once, and later events in the zone
                // fall through to hit-testing.
                if((topScrollEnabled || bottomScrollEnabled) && !hasChangedState.canScroll) {
                    dragDropManager.viewState = hasChangedState.copy(
                        canScroll = true
                    )
                    // The scroller is posted on the manager's handler. The removeCallbacks calls
                    // further down are what stop it.
                    scrollHandler.post(scrollRunnable)
                    dragDropManager.resetDragState(false)
                    return true
                }

                // This runs whenever canScroll is set and the pointer is in neither zone. It
                // stops the scroller, clears the flag and skips hit-testing for this
                // event.
                if(!(topScrollEnabled || bottomScrollEnabled) && hasChangedState.canScroll) {
                    scrollHandler.removeCallbacks(scrollRunnable)
                    dragDropManager.viewState = dragDropManager.viewState.copy(
                        canScroll = false
                    )
                    dragDropManager.resetDragState(false)
                    return true
                }

                val x = event.x
                val y = event.y

                // Returns null when the pointer is between or below children, and then nothing is
                // highlighted.
                val item = recyclerView.findChildViewUnder(x, y)

                if (item != null) {
                    val holder = recyclerView.getChildViewHolder(item)
                    val dropView = holder.itemView

                    // A holder without account info yields an empty string, which still goes
                    // through the comparison and canDropCallback below.
                    val destinationAccount = dragDropManager.getAccountInfo(holder)?.accountNumber ?: ""

                    // This skips the source account and the item that is already the destination,
                    // so the reset, outline and haptic feedback run once each time a new item is
                    // entered.
                    if (destinationAccount != dragDropManager.dragData.sourceAccount
                        && destinationAccount != dragDropManager.dragData.destinationAccount) {

                        // This runs before canDropCallback, so it happens even when the new item
                        // is rejected as a target.
                        dragDropManager.resetDragState(false)

                        if(dragDropManager.canDropCallback.invoke(destinationAccount, dragDropManager.dragData.canTransfer)) {
                            // The outline is a 5 px stroke in the quick-transfer border color with
                            // a transparent fill.
                            val shape = GradientDrawable()
                            shape.setColor(Color.TRANSPARENT)
                            shape.setStroke(5, recyclerView.context.resources.getColor(R.color.ptr_quick_transfer_item_border, null))
                            dropView.background = shape
                            dropView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY)
                            // The destination and its holder are stored only when the item is
                            // accepted, and ACTION_DROP reads them later.
                            dragDropManager.dragData = dragDropManager.dragData.copy(
                                destinationAccount = destinationAccount,
                                holder = holder
                            )
                        }
                    }
                }
            }
            DragEvent.ACTION_DROP -> {
                // A missing source or destination is passed to onDropCallback as an empty string.
                val sourceAccount = dragDropManager.dragData.sourceAccount ?: ""
                val destinationAccount = dragDropManager.dragData.destinationAccount ?: ""

                // VIRTUAL_KEY_RELEASE exists only from API 27 (O_MR1), so older devices get no
                // release feedback.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1)
                    recyclerView.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY_RELEASE)

                dragDropManager.onDropCallback.invoke(sourceAccount, destinationAccount)
                // Detaching the listener keeps events from later drags out of this listener until
                // a new one is set.
                recyclerView.setOnDragListener(null)
                scrollHandler.removeCallbacks(scrollRunnable)
                dragDropManager.resetDragState(true)
            }
            DragEvent.ACTION_DRAG_ENDED -> {
                recyclerView.setOnDragListener(null)
                scrollHandler.removeCallbacks(scrollRunnable)
                dragDropManager.resetDragState(true)
            }

        }
        // Returning true for every action keeps this view receiving events for the rest of the
        // drag.
        return true
    }
}
