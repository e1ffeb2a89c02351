package se.belleto.calritix.lib.accessibility.scrollviewadapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Item

/**
 * Shows list items in a plain [LinearLayout] (inside a scroll view) instead of a recycler view, so a
 * screen reader moves through every item of a short sheet.
 */
class ScrollViewAdapter {

    private var items: List<Item<*>> = emptyList()

    fun updateItems(items: List<Item<*>>) {
        this.items = items
    }

    /**
     * Inflates and binds each item into [layout], replacing what it showed. With [applyFullHeight]
     * the layout fills its parent's height.
     */
    fun attachTo(layout: LinearLayout, applyFullHeight: Boolean) {
        layout.removeAllViews()
        if (applyFullHeight) {
            layout.layoutParams = layout.layoutParams?.apply { height = ViewGroup.LayoutParams.MATCH_PARENT }
        }
        val inflater = LayoutInflater.from(layout.context)
        items.forEachIndexed { position, item ->
            @Suppress("UNCHECKED_CAST")
            val typed = item as Item<GroupieViewHolder>
            val view = inflater.inflate(typed.layout, layout, false)
            typed.bind(typed.createViewHolder(view), position)
            layout.addView(view)
        }
    }
}
