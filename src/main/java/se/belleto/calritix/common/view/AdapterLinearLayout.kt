package se.belleto.calritix.common.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.LinearLayout

/**
 * A vertical list that lays out all rows of its adapter at once (for short lists inside a scroll view),
 * under an optional header.
 */
class AdapterLinearLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private var header: View? = null
    private var adapter: BaseAdapter? = null
    private val itemViews = mutableListOf<View>()
    private var dividerHelper: AdapterLinearLayoutDividerHelper? = null
    private var onItemClickListener: AdapterView.OnItemClickListener? = null

    init {
        orientation = VERTICAL
    }

    fun setHeader(view: View) {
        header = view
    }

    fun setAdapter(adapter: BaseAdapter) {
        this.adapter = adapter
    }

    /** Draws dividers between the rows, as [helper] makes them. */
    fun setDividerHelper(helper: AdapterLinearLayoutDividerHelper?) {
        dividerHelper = helper
    }

    /** A tap on a row goes to [listener] with the row's position (no AdapterView: its first argument is null). */
    fun setOnItemClickListener(listener: AdapterView.OnItemClickListener?) {
        onItemClickListener = listener
        if (listener == null) itemViews.forEach { it.setOnClickListener(null) } else itemViews.forEachIndexed(::bindClick)
    }

    private fun bindClick(position: Int, row: View) {
        onItemClickListener?.let { listener -> row.setOnClickListener { listener.onItemClick(null, row, position, position.toLong()) } }
    }

    /** Lays out the header and the adapter's rows again. */
    fun refresh() {
        removeAllViews()
        itemViews.clear()
        header?.let { (it.parent as? LinearLayout)?.removeView(it); addView(it) }
        val adapter = adapter ?: return
        for (i in 0 until adapter.count) {
            val row = adapter.getView(i, null, this)
            itemViews.add(row)
            addView(row)
            bindClick(i, row)
        }
        dividerHelper?.apply(this)
    }

    /** The view of row [position] as last laid out. */
    fun getItemView(position: Int): View = itemViews[position]
}
