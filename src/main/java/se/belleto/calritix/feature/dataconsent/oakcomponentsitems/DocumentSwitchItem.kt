/*
 * A Groupie list row that binds a labelled consent switch, setting its enabled and checked state
 * and passing the user's toggles to a callback. Equality covers the title, both states and the
 * callback, so a list diff sees a row as changed when any of them differs.
 */
package se.belleto.calritix.feature.dataconsent.oakcomponentsitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.selection.OakSwitch

class DocumentSwitchItem(
        private val title: Int,
        private val checkedChangeListener: (Boolean) -> Unit,
        private val isChecked: Boolean,
        private val isSwitchEnabled: Boolean
) : Item<ViewHolder>() {

    override fun getLayout() = R.layout.list_item_consent_switch

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DocumentSwitchItem) return false

        // The listener is compared with ==, which is reference identity for lambdas. Two items
        // with the same title and states but separately created lambdas are therefore unequal.
        return (title == other.title) && (isChecked == other.isChecked) && (isSwitchEnabled == other.isSwitchEnabled)
                && (checkedChangeListener == other.checkedChangeListener)
    }

    /**
     * Hashes the same four fields that equals compares, so items that are equal also have equal
     * hash codes.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + isChecked.hashCode()
        result = 31 * result + isSwitchEnabled.hashCode()
        result = 31 * result + checkedChangeListener.hashCode()
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as OakSwitch).apply {
            setLabel(title)
            isEnabled = isSwitchEnabled
            // Checked state is applied with no listener attached, so binding fires neither the
            // recycled row's callback nor the new row's.
            setOnCheckedChangeListener(null)
            setChecked(this@DocumentSwitchItem.isChecked)
            // The listener is attached only after the state is set, so only changes made after
            // binding reach checkedChangeListener.
            setOnCheckedChangeListener { _, isChecked ->
                checkedChangeListener(isChecked)
            }
        }
    }

    override fun toString() = "DocumentSwitchItem(title=$title, isChecked=$isChecked, isSwitchEnabled=$isSwitchEnabled, " +
            "checkedChangeListener=$checkedChangeListener)"

}
