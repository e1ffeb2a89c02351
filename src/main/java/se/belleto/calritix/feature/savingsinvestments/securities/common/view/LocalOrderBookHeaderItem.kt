/*
 * Shows the header row of a local order book list as a Groupie item that has no data to bind. The
 * only choice it holds is whether the header layout is drawn with or without a background.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.view

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R

internal class LocalOrderBookHeaderItem (
    private val useTransparentHeader: Boolean = false,
    private val itemId: Long = Objects.hash(R.layout.local_order_book_header_item).toLong()
) : Item<ViewHolder>(itemId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LocalOrderBookHeaderItem) return false

        if (useTransparentHeader != other.useTransparentHeader) return false
        if (itemId != other.itemId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = useTransparentHeader.hashCode()
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun toString(): String {
        return "LocalOrderBookHeaderItem(useTransparentHeader=$useTransparentHeader, itemId=$itemId)"
    }

    /**
     * The transparent flag picks the no-background variant of the same header layout.
     */
    override fun getLayout(): Int {
        return if (useTransparentHeader) R.layout.local_order_book_header_item_no_bg
        else R.layout.local_order_book_header_item
    }

    override fun bind(viewHolder: ViewHolder, position: Int) = Unit

}
