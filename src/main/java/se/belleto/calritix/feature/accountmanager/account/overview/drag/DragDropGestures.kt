package se.belleto.calritix.feature.accountmanager.account.overview.drag

import android.content.ClipData
import android.view.GestureDetector
import android.view.HapticFeedbackConstants
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A long press on an account that a quick transfer may start from picks it up: the list then
 * follows the drag with a [DragDropListener].
 */
internal class DragDropGestureListener(private val manager: DragDropManager) : GestureDetector.SimpleOnGestureListener() {

    override fun onLongPress(e: MotionEvent) {
        val recyclerView = manager.recyclerView
        val row = recyclerView.findChildViewUnder(e.x, e.y) ?: return
        val info = manager.getAccountInfo(recyclerView.getChildViewHolder(row)) ?: return
        val accountNumber = info.accountNumber ?: return
        val transferInfo = manager.quickTransferInfoProvider(accountNumber)
        if (!transferInfo.isDragSource) return

        manager.dragData = DragDropDataHolder(
            sourceAccount = accountNumber,
            canTransfer = transferInfo.isDropTarget,
            extraInfo = info,
        )
        recyclerView.setOnDragListener(DragDropListener(manager))
        row.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
        row.startDragAndDrop(ClipData.newPlainText(info.accountName, accountNumber), View.DragShadowBuilder(row), null, 0)
    }
}

/** Hands the list's touches to the long-press detector, leaving them to the list as well. */
internal class DragDropTouchListener(private val detector: GestureDetector) : RecyclerView.SimpleOnItemTouchListener() {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        detector.onTouchEvent(e)
        return false
    }
}
