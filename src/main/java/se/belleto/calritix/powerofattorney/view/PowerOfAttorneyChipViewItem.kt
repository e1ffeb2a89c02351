/*
 * Renders a Groupie list item whose two chips act as a mutually exclusive active/inactive toggle.
 * bind sets the starting state from active. Each chip, when clicked, checks itself, unchecks the
 * other and then calls its callback.
 */
package se.belleto.calritix.powerofattorney.view

import android.view.View
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.PowerOfAttorneyChipGroupViewBinding
import se.belleto.calritix.ui.annotation.LocalUiComponent

@LocalUiComponent
internal class PowerOfAttorneyChipViewItem(
    val active: Boolean,
    val onActiveClicked: (View) -> Unit,
    val onInactiveClicked: (View) -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.power_of_attorney_chip_group_view

    override fun bind(
        viewHolder: ViewHolder,
        position: Int
    ) {
        with(PowerOfAttorneyChipGroupViewBinding.bind(viewHolder.itemView)) {
            powerOfAttorneyActiveChip.isChecked = active
            powerOfAttorneyInactiveChip.isChecked = active.not()

            // The chips are set here before the callback runs, so they stay exclusive even though
            // active itself never changes.
            powerOfAttorneyActiveChip.setOnClickListener { view ->
                powerOfAttorneyActiveChip.isChecked = true
                powerOfAttorneyInactiveChip.isChecked = false
                onActiveClicked(view)
            }

            powerOfAttorneyInactiveChip.setOnClickListener { view ->
                powerOfAttorneyActiveChip.isChecked = false
                powerOfAttorneyInactiveChip.isChecked = true
                onInactiveClicked(view)
            }
        }
    }

    /**
     * The id comes from the active callback's hash code, so it stays the same only while the same
     * callback instance is passed.
     */
    override fun getId(): Long = onActiveClicked.hashCode().toLong()
}
