package se.belleto.calritix.feature.insurance.extensions

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.snackbar.BaseTransientBottomBar
import com.google.android.material.snackbar.Snackbar
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item

/** The view that has focus under this one, where focus goes back once a price snackbar is gone. */
internal fun View.getAnchorForPriceSnackbar(): View? = findFocus()

/** Once the snackbar is gone, gives accessibility focus back to [anchor]. */
internal fun getSnackbarOnDismissedCallback(anchor: View?) = object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
        anchor?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
    }
}

/**
 * Once the snackbar is gone, gives accessibility focus back to the row of [anchorItem] in
 * [recyclerView], wherever the row is by then.
 */
internal fun getSnackbarOnDismissedCallback(recyclerView: RecyclerView, anchorItem: Item<*>?) =
    object : BaseTransientBottomBar.BaseCallback<Snackbar>() {
        override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
            val adapter = recyclerView.adapter as? GroupAdapter<*> ?: return
            val position = anchorItem?.let { adapter.getAdapterPosition(it) } ?: return
            if (position < 0) return
            recyclerView.findViewHolderForAdapterPosition(position)?.itemView
                ?.performAccessibilityAction(AccessibilityNodeInfo.ACTION_ACCESSIBILITY_FOCUS, null)
        }
    }

/** The first [lines] lines of the text, or null when it has none. */
internal fun String.limitTo(lines: Int): String? = lines().take(lines).joinToString("\n").ifBlank { null }
