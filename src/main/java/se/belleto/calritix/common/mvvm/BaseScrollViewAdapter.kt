package se.belleto.calritix.common.mvvm

import android.widget.LinearLayout
import com.xwray.groupie.Group
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter

/**
 * The list of a state-driven screen: [sections] fixes the order of its groups once, and each new
 * state [S] is drawn into them by [updateState]; a screen that builds its rows anew from each state
 * does it in [buildItems] with [setItems]. Drawn in a RecyclerView, or [attach]ed to a layout.
 */
abstract class BaseScrollViewAdapter<S> : ScrollViewAdapter() {

    var sections: List<Group> = emptyList()
        set(value) {
            field = value
            clear()
            addAll(value)
        }

    open fun updateState(state: S) = buildItems(state)

    open fun buildItems(state: S) {}

    /** The rows, each a [Group], in place of those shown. */
    fun setItems(items: List<Any>) = update(items.map { it as Group })

    fun attach(layout: LinearLayout, applyFullHeight: Boolean) = attachTo(layout, applyFullHeight)
}
