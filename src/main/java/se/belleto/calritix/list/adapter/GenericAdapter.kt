package se.belleto.calritix.list.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.annotation.LayoutRes

/**
 * A list adapter over a fixed list. By default a row inflates [getLayout] and binds its item
 * through [bindView]; subclasses may override [getView] instead. [selectedItem] is the row the
 * subclass marks as chosen.
 */
open class GenericAdapter<T>(list: List<T>) : BaseAdapter() {

    @JvmField
    protected val items: List<T> = list

    protected val itemList: List<T>
        get() = items

    var selectedItem: T? = null

    /** The number of data rows, whatever extra rows a subclass adds to [getCount]. */
    fun getDataCount(): Int = items.size

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): T = items[position]

    override fun getItemId(position: Int): Long = position.toLong()

    @LayoutRes
    open fun getLayout(): Int = 0

    open fun bindView(view: TextView, item: T) {
        view.text = item.toString()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(getLayout(), parent, false)
        if (view is TextView) {
            bindView(view, getItem(position))
        }
        return view
    }
}
