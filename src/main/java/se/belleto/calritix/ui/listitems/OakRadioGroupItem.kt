/*
 * Rebuilds a RadioGroup of plain RadioButtons from a list of configs on each bind, then shows an
 * error text under them only when hasError is set and an error text exists. Each button's click
 * calls its own config's onClick, and the item passes no id to Item.
 */
package se.belleto.calritix.ui.listitems

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.utils.OakText

/** One radio button of an [OakRadioGroupItem]; a screen reader reads [contentDescription] when set. */
data class RadioButtonConfig(
    val text: OakText,
    val isChecked: Boolean = false,
    val onClick: () -> Unit,
    val contentDescription: OakText? = null
)

/** A group of radio buttons, one under the other; [errorText] shows under them when [hasError]. */
data class OakRadioGroupItem(
    val radioButtons: List<RadioButtonConfig>,
    val errorText: OakText? = null,
    val hasError: Boolean = false
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.oak_radio_group_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val context = viewHolder.itemView.context
        val group = viewHolder.itemView.findViewById<RadioGroup>(R.id.oak_radio_group)
        // Buttons made by an earlier bind of this recycled view are dropped first, so the group
        // holds exactly this item's buttons.
        group.removeAllViews()
        radioButtons.forEach { config ->
            group.addView(RadioButton(context).apply {
                text = config.text.resolve(context)
                isChecked = config.isChecked
                contentDescription = config.contentDescription?.resolve(context)
                setOnClickListener { config.onClick() }
            })
        }
        viewHolder.itemView.findViewById<TextView>(R.id.oak_radio_group_error).apply {
            text = errorText?.resolve(context)
            // An error text without hasError, or hasError without a text, keeps the view gone; the
            // text itself is set either way, null or not.
            visibility = if (hasError && errorText != null) View.VISIBLE else View.GONE
        }
    }
}
