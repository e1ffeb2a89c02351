/*
 * A divider row with a fixed layout and no data, where equals and hashCode both depend only on the
 * id.
 */
package se.belleto.calritix.ui.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R

class OakFullBleedDividerItem : Item<ViewHolder> {
    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The divider layout is static; nothing to bind.
    }

    override fun getLayout(): Int {
        return R.layout.oak_full_bleed_divider_item
    }

    override fun equals(other: Any?): Boolean {
        return other is OakFullBleedDividerItem && id == other.id
    }

    override fun hashCode(): Int {
        return Objects.hash(OakFullBleedDividerItem::class.java, id)
    }

    constructor() : super()
    /**
     * id defaults to itemId, so either argument sets the id given to the base class.
     */
    constructor(itemId: Long = 0L, id: Long = itemId) : super(id)
}
