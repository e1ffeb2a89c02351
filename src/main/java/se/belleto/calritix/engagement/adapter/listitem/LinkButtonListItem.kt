/*
 * A list row that shows a link button with no text and no checkmark. Padding is set once, when the
 * view holder is created, and each bind resets the button. Every instance equals every other,
 * because the item holds no fields.
 */
package se.belleto.calritix.engagement.adapter.listitem

import android.view.View

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.uicomponent.BelletoLinkButton

class LinkButtonListItem : Item<ViewHolder>() {
    override fun createViewHolder(itemView: View): ViewHolder {
        // Padding is applied only when the inflated root is a BelletoLinkButton; any other root
        // keeps its layout padding.
        if (itemView is BelletoLinkButton) {
            // The half spacing dimension is converted to whole pixels and used on all four sides.
            val defaultPadding = itemView.context.resources.getDimensionPixelSize(R.dimen.oak_spacing_half)
            itemView.setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding)
        }

        return super.createViewHolder(itemView)
    }

    override fun getLayout() = R.layout.list_item_link_button

    override fun bind(viewHolder: ViewHolder, position: Int) = viewHolder.itemView.let {
        if (it is BelletoLinkButton) {
            // Clears text and checkmark on every bind, so a recycled view drops whatever state it
            // carried.
            it.text = null
            it.isCheckmarkVisible = false
            InstrumentationCallbacks.q(it, null)
        }
    }

    /**
     * With no fields to compare, any two LinkButtonListItem objects are equal; hashCode matches
     * this by using only the class hash.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LinkButtonListItem) return false
        return true
    }

    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Reports fixed values, since the item has no fields to print.
     */
    override fun toString(): String = buildString {
        append("LinkButtonListItem(")
        append("title=null, ")
        append("showCheckMark=false, ")
        append("onClick=null)")
    }
}
