/*
 * A Groupie list item that shows a single action chip with an add icon inside a chip group and
 * calls the supplied callback when the chip is tapped. Each bind clears the group and builds a
 * fresh chip. The item's id comes from the callback's hash code, so two items built with the same
 * callback instance report the same id.
 */
package se.belleto.calritix.feature.youthtoadult.view

import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.viewbinding.ViewBindings
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup

@LocalUiComponent
internal class YouthToAdultChipItem(
    private val chipText: String,
    private val onChipClicked: () -> Unit
) : Item<ViewHolder>() {

    override fun bind(viewHolder: ViewHolder, position: Int) {

        // Fails at once with the resource name in the message if the inflated layout has no chip
        // group, rather than failing later on a null.
        val chipContainer = ViewBindings.findChildViewById<OakChipGroup>(viewHolder.itemView, R.id.youth_to_adult_chip_group)
            ?: throw NullPointerException(
                "Missing required view with ID: " +
                    viewHolder.itemView.resources.getResourceName(R.id.youth_to_adult_chip_group)
            )

        (viewHolder.itemView as LinearLayout).run {
            // Recycled view holders keep the chips from their last bind, so without this clear
            // every rebind would append another chip.
            chipContainer.removeAllViewsInLayout()

            val chip = OakChip.create(OakChip.Style.ACTION, chipContainer.context, chipContainer).apply {
                text = chipText
                chipIcon = ContextCompat.getDrawable(chipContainer.context, R.drawable.oak_ic_add)
                setOnClickListener { onChipClicked() }
            }
            chipContainer.addView(chip)
        }

    }


    override fun getLayout() = R.layout.list_item_youth_to_adult_chip

    /**
     * Items built with the same lambda instance share an id; an equal but separate lambda usually
     * gets a different one.
     */
    override fun getId() = onChipClicked.hashCode().toLong()
}
