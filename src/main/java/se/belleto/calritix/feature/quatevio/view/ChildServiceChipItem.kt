/*
 * Groupie item that shows a single action chip with an add icon inside a chip group; tapping the
 * chip runs onChipClick. No id is passed to the Item constructor.
 */
package se.belleto.calritix.feature.quatevio.view

import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup

@LocalUiComponent
class ChildServiceChipItem(
        val chipText: String,
        val onChipClick: () -> Unit
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_child_service_chip

    override fun bind(viewHolder: ViewHolder, position: Int) {
        (viewHolder.itemView as LinearLayout).run {
            // Fails fast, naming the resource, if the layout lacks the chip group.
            val childServiceChipGroup = ViewBindings.findChildViewById<OakChipGroup>(this, R.id.child_services_chip_group)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + resources.getResourceName(R.id.child_services_chip_group)
                )
            // Clears chips left by an earlier bind of a recycled view, so the group ends with just
            // this one chip. This call skips the layout request; addView below still makes one.
            childServiceChipGroup.removeAllViewsInLayout()
            val oakChip = OakChip.create(OakChip.Style.ACTION, childServiceChipGroup.context, childServiceChipGroup).apply {
                text = chipText
                chipIcon = ContextCompat.getDrawable(childServiceChipGroup.context, R.drawable.oak_ic_add)
            }
            InstrumentationCallbacks.q(oakChip) { onChipClick() }
            childServiceChipGroup.addView(oakChip)
        }
    }

    companion object {
        const val defaultValue = 0
    }
}
