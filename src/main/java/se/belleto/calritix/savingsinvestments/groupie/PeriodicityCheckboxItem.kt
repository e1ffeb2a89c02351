/*
 * Binds a labelled checkbox row whose enabled and checked states come from the constructor and
 * whose user changes are reported through onCheckedChange.
 */
package se.belleto.calritix.savingsinvestments.groupie

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.selection.OakCheckBox
import se.belleto.calritix.ui.utils.OakText

internal class PeriodicityCheckboxItem(
    private val onCheckedChange: (Boolean) -> Unit,
    private val label: OakText,
    private val isChecked: Boolean,
    private val isEnabled: Boolean
) : Item<ViewHolder>() {

    companion object {
        const val DEFAULT_VALUE: Int = 0
    }

    override fun bind(
        viewHolder: ViewHolder,
        position: Int
    ) {
        viewHolder.itemView.run {
            findViewById<OakCheckBox>(R.id.checkbox).apply {
                isEnabled = this@PeriodicityCheckboxItem.isEnabled
                // The checked state is applied before this item's listener is installed below, so
                // binding does not pass the restored state to this item's onCheckedChange.
                setCheckedWithOutCheckedChangeCallback(this@PeriodicityCheckboxItem.isChecked)
                // The label is resolved against the view's context at bind time.
                setLabel(this@PeriodicityCheckboxItem.label.resolve(this@run.context))
                setOnCheckedChangeListener {
                    _,
                    isChecked ->
                    onCheckedChange(isChecked)
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.item_periodicity_checkbox
}
