/*
 * Sends each scroll event of one list on to any number of listeners, which callers add to or
 * remove from the public list.
 */
package se.belleto.calritix.general.util

import android.widget.AbsListView

/** Hands a list's scrolling on to each of its [listeners]. */
class CompositeScrollListener : AbsListView.OnScrollListener {

    @JvmField
    val listeners: MutableList<AbsListView.OnScrollListener> = ArrayList()

    override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
        // Iterates over a copy, so a listener that changes the list meanwhile causes no
        // ConcurrentModificationException; the change applies from the next event.
        listeners.toList().forEach { it.onScrollStateChanged(view, scrollState) }
    }

    override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
        listeners.toList().forEach { it.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount) }
    }
}
