/*
 * A data-class row that shows a title, a label and a secondary text in an OakPicker. It resolves
 * each OakText against the view's context at bind time. Items with equal texts and flag compare
 * equal.
 */
package se.belleto.calritix.feature.investmentAccount.deposit.groupie

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.utils.OakText

/**
 * isEnabled defaults to false, so a row built without it is shown disabled.
 */
data class PickerItem(
    val titleText: OakText,
    val labelText: OakText,
    val secondaryText: OakText,
    val isEnabled: Boolean = false
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.let { oakPicker ->
            val context = oakPicker.context
            // The layout's root view must be the picker; a layout with another root makes this
            // cast throw ClassCastException.
            oakPicker as OakPicker
            oakPicker.setTitleText(titleText.resolve(context))
            oakPicker.setLabelText(labelText.resolve(context))
            oakPicker.setSecondaryText(secondaryText.resolve(context))
            // Enabled state follows the isEnabled property.
            oakPicker.isEnabled = isEnabled
        }
    }

    override fun getLayout() = R.layout.picker_item
}
