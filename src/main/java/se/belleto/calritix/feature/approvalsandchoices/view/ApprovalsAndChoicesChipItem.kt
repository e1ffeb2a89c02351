/*
 * Shows a single action chip with an add icon that runs a supplied callback when tapped. Each bind
 * clears the chip group inside the item's layout and adds a fresh chip, so a recycled view never
 * gathers extra chips.
 */
package se.belleto.calritix.feature.approvalsandchoices.view

import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup

class ApprovalsAndChoicesChipItem(
    val chipText: String?,
    val onChipClicked: () -> Unit
) : Item<ViewHolder>() {

    /**
     * The id comes from the callback's hash code, so items built with the same lambda instance
     * share an id.
     */
    override fun getId(): Long = onChipClicked.hashCode().toLong()

    override fun getLayout(): Int = R.layout.list_item_approvals_and_choices_chip

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // Fails fast with a message naming the missing view id when the layout has no chip group.
        val chipGroup = ViewBindings.findChildViewById<OakChipGroup>(viewHolder.itemView, R.id.approvals_and_choices_chip_group)
            ?: throw NullPointerException(
                "Missing required view with ID: ".plus(
                    viewHolder.itemView.resources.getResourceName(R.id.approvals_and_choices_chip_group)
                )
            )
        val rootView = viewHolder.itemView as LinearLayout
        // Reset the content inside the content view
        chipGroup.removeAllViewsInLayout()
        // Add a new chip to the group

        val chip = OakChip.create(
            style = OakChip.Style.ACTION,
            context = chipGroup.context,
            parent = chipGroup
        ).apply {
            // The qualified reference reads the item's chipText rather than a property of the chip
            // itself.
            text = this@ApprovalsAndChoicesChipItem.chipText
            chipIcon = ContextCompat.getDrawable(chipGroup.context, R.drawable.oak_ic_add)
            setOnClickListener { onChipClicked() }
        }
        chipGroup.addView(chip)

    }
}
