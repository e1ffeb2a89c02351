package se.belleto.calritix.list.adapter

import android.widget.BaseAdapter

/** A list adapter over [items]; the subclass makes each item's view (getView). */
abstract class SimpleAdapter<T>(list: List<T>?) : BaseAdapter() {

    val items: List<T> = list.orEmpty()

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): Any? = items[position]

    override fun getItemId(position: Int): Long = position.toLong()
}
