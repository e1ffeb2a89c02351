package se.belleto.calritix.core.ui.extensions

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.Toolbar

/** The first [Toolbar] in this view's hierarchy, or null. */
fun View.findToolbar(): Toolbar? = when (this) {
    is Toolbar -> this
    is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findToolbar() }
    else -> null
}

/** Whether this app bar lifts (shows its elevation) as the content under it scrolls. */
fun com.google.android.material.appbar.AppBarLayout.setLiftOnScrollEnabled(enabled: Boolean) {
    isLiftOnScroll = enabled
}

/** The pull-to-refresh around this list stays off: the screen loads its content itself. */
fun androidx.recyclerview.widget.RecyclerView.setupSwipeRefreshLayout() {
    (parent as? androidx.swiperefreshlayout.widget.SwipeRefreshLayout)?.isEnabled = false
}

/** This scroll view scrolls its content, nested in the screen's scrolling. */
fun androidx.core.widget.NestedScrollView.enableScrolling() {
    isNestedScrollingEnabled = true
}

/** Keeps this view and what it holds (a phone number, say) out of the system's content capture. */
fun android.view.View.disableContentCapture() {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
        importantForContentCapture = android.view.View.IMPORTANT_FOR_CONTENT_CAPTURE_NO_EXCLUDE_DESCENDANTS
    }
}
