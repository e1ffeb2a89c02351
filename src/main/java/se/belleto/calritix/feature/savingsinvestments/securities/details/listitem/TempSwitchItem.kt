/*
 * Shows one switch row in a Groupie list. bind creates the binding from the row view and sets the
 * fixed label and the checked and enabled state. It then routes toggles through one stored
 * listener to onCheckedChange. unbind removes a listener and drops the binding. equals and
 * hashCode cover the same five values.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.listitem

import android.widget.CompoundButton
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.ItemTempSwitchBinding
import se.belleto.calritix.ui.selection.OakSwitch

/**
 * itemId goes to the Item constructor and is also compared in equals.
 */
class TempSwitchItem(
    private val checked: Boolean,
    private val enabled: Boolean,
    private val itemId: Long,
    private val onCheckedChange: (Boolean) -> Unit
) : Item<ViewHolder>(itemId) {
    private val labelResId: Int = R.string.alerts_activate_equtiy_analysis
    private var binding: ItemTempSwitchBinding? = null

    /**
     * Created once per item, so bind attaches the same listener instance every time. It only
     * forwards the new state.
     */
    private val checkedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
        onCheckedChange(isChecked)
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TempSwitchItem) return false
        if (labelResId != other.labelResId) return false
        if (checked != other.checked) return false
        if (enabled != other.enabled) return false
        if (itemId != other.itemId) return false
        // onCheckedChange is compared with its own equals. Two items built with different lambda
        // instances can be unequal even if every other field agrees.
        if (onCheckedChange != other.onCheckedChange) return false
        return true
    }

    /**
     * Hashes the same five fields that equals compares, with 31 as the multiplier, so equal items
     * give equal hashes.
     */
    override fun hashCode(): Int {
        var result = labelResId.hashCode()
        result = 31 * result + checked.hashCode()
        result = 31 * result + enabled.hashCode()
        result = 31 * result + itemId.hashCode()
        result = 31 * result + onCheckedChange.hashCode()
        return result
    }

    override fun toString(): String {
        return "TempSwitchItem(labelResId=" + labelResId + ", checked=" + checked + ", enabled=" + enabled +
            ", itemId=" + itemId + ", onCheckedChange=" + onCheckedChange + ")"
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val switchBinding = ItemTempSwitchBinding.bind(viewHolder.itemView)
        // Kept so unbind can reach the bound views later.
        binding = switchBinding
        val rootView: OakSwitch = switchBinding.root

        rootView.apply {
            setLabel(labelResId)
            // The state is applied before this item's listener is attached, so restoring the
            // checked value does not go through checkedChangeListener.
            isChecked = checked
            isEnabled = enabled
            setOnCheckedChangeListener(this@TempSwitchItem.checkedChangeListener)
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        binding?.tempSwitch?.setOnCheckedChangeListener(null)
        viewHolder.u = null
        binding = null
    }

    override fun getLayout(): Int {
        return R.layout.item_temp_switch
    }
}
