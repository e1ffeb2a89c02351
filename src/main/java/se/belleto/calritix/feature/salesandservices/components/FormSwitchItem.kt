/*
 * Renders a labelled switch that keeps its own checked state and reports every toggle to a
 * callback. The item id is a hash of the layout and the title, so items with the same title keep
 * the same id across list rebuilds. equals and hashCode both use the title, the checked state, the
 * id and the callback.
 */
package se.belleto.calritix.feature.salesandservices.components

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.salesandservices.databinding.FormSwitchComponentBinding
import se.belleto.calritix.ui.utils.setClickAction

internal class FormSwitchItem(
    private val title: String,
    private val onCheckedChangeListener: (Boolean) -> Unit,
    private var isChecked: Boolean
) : Item<ViewHolder>(Objects.hash(R.layout.form_switch_component, title).toLong()) {

    private var binding: FormSwitchComponentBinding? = null
    private val itemId = id

    companion object {
        private const val DEFAULT_POSITION = 0
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The checked state is applied before the new listener is attached, so restoring it does
        // not trigger this item's callback.
        binding = FormSwitchComponentBinding.bind(viewHolder.itemView).apply {
            formSwitch.apply {
                this.isChecked = this@FormSwitchItem.isChecked
                label = title
                setOnCheckedChangeListener { _, checked ->
                    this@FormSwitchItem.isChecked = checked
                    onCheckedChangeListener(checked)
                }
            }
        }
        viewHolder.itemView.setClickAction(null)
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // Detaching the listener stops a recycled view from reporting toggles to this item.
        binding?.formSwitch?.setOnCheckedChangeListener(null)
    }

    override fun getLayout(): Int = R.layout.form_switch_component

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FormSwitchItem) return false
        return title == other.title &&
            isChecked == other.isChecked &&
            itemId == other.itemId &&
            onCheckedChangeListener == other.onCheckedChangeListener
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + isChecked.hashCode()
        // The click listener slot is always null and contributes 0
        result = 31 * result
        result = 31 * result + itemId.hashCode()
        result = 31 * result + onCheckedChangeListener.hashCode()
        return result
    }

    override fun toString(): String =
        "FormSwitchItem(title=$title, isChecked=$isChecked, onClickListener=null, itemId=$itemId, " +
            "onCheckedChangeListener=$onCheckedChangeListener)"
}
