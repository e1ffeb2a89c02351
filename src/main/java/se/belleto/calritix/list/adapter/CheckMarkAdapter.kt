/*
 * Labels each item with its resource string if getLabelResId returns one, and otherwise with
 * labelProvider. It puts a check icon at the end of the row whose key matches the selected item's
 * key.
 */
package se.belleto.calritix.list.adapter

import android.widget.TextView
import androidx.annotation.LayoutRes
import se.sparbankerna.calritix.R

open class CheckMarkAdapter<T>(
    list: List<T>?,
    private val labelProvider: (T) -> String,
    private val keySelector: (T) -> Any?
) : GenericAdapter<T>(list ?: emptyList()) {

    @LayoutRes
    override fun getLayout(): Int = R.layout.list_item_simple

    override fun bindView(view: TextView, item: T) {
        val labelRes = getLabelResId(item)
        // A subclass that returns a resource id from getLabelResId overrides labelProvider for
        // that item.
        if (labelRes == null) {
            view.text = labelProvider(item)
        } else {
            view.text = view.resources.getString(labelRes)
        }

        val selected = selectedItem
        // A check shows only when the selected item's key is non-null and equal to this item's
        // key. A null selected key matches nothing, even an item whose key is also null.
        val (paddingEnd, iconEnd) = when {
            selected == null -> 0 to 0
            keySelector(selected) == null -> 0 to 0
            keySelector(selected) == keySelector(item) -> {
                val paddingEnd = view.context.resources.getDimensionPixelOffset(R.dimen.oak_spacing_double)
                paddingEnd to R.drawable.oak_ic_check
            }
            else                                           -> 0 to 0
        }

        view.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconEnd, 0)
        view.compoundDrawablePadding = paddingEnd
    }

    /**
     * Returns null by default, so labelProvider is used unless a subclass overrides this.
     */
    open fun getLabelResId(item: T): Int? {
        return null
    }
}
