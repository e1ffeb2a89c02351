/*
 * Uses the same string as both label and selection key, so all items with equal labels are checked
 * together, and the layout cannot be overridden.
 */
package se.belleto.calritix.list.adapter

import androidx.annotation.LayoutRes
import se.sparbankerna.calritix.R

open class OakCheckMarkAdapter<T>(
    list: List<T>?,
    private val itemSelector: (T) -> String
) : CheckMarkAdapter<T>(list, itemSelector, itemSelector) {

    @LayoutRes
    final override fun getLayout(): Int = R.layout.list_item_oak_simple
}
