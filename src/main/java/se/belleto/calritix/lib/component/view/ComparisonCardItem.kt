/*
 * A list item that binds one comparison card: a title, an optional price, optional included and
 * not-included bullet sections, a selected state and a click callback. Its id is a hash of the
 * layout, content and colours, while equals and hashCode also take in index and that id. A pager
 * flips selected and calls notifyChanged, and bind then pushes the value onto the card. The
 * binding is kept between bind and unbind so the pager can also reach the bound view directly.
 */
package se.belleto.calritix.lib.component.view

import android.view.View
import androidx.annotation.ColorRes
import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.insurance.databinding.ComparisonCardItemBinding
import se.belleto.calritix.lib.insurance.model.TextDef
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setOakText

@LocalUiComponent
class ComparisonCardItem(
    private val title: OakText,
    private val price: TextDef? = null,
    private val includedTitle: OakText?,
    private val includedBulletItems: ArrayList<ComparisonCardBulletItem>?,
    private val notIncludedTitle: OakText?,
    private val notIncludedBulletItems: ArrayList<ComparisonCardBulletItem>?,
    private val isSelectedFromStart: Boolean,
    private val index: Int
) : Item<ViewHolder>(
    Objects.hash(
        R.layout.comparison_card_item,
        title,
        price,
        includedTitle,
        includedBulletItems,
        notIncludedTitle,
        notIncludedBulletItems,
        isSelectedFromStart,
        R.color.card_surface_default,
        R.color.card_surface_turquoise
    ).toLong()
) {

    /**
     * The unselected colour is the default surface and the selected one is turquoise, so
     * ComparisonCard adds its dark-mode stroke only in the unselected state.
     */
    @ColorRes
    private val unselectedBackgroundColorRes = R.color.card_surface_default

    @ColorRes
    private val selectedBackgroundColorRes = R.color.card_surface_turquoise

    /**
     * Captured from the hash-based id. Index is not in that hash, so two items that differ only in
     * index share this value.
     */
    val itemId = id

    /**
     * Copied onto the card on each bind, so a change takes effect on the next bind.
     */
    var selection: (() -> Unit)? = null
    /**
     * Not part of equals or hashCode. The pager changes it and then calls notifyChanged so that
     * bind reapplies it.
     */
    var selected = isSelectedFromStart
    var binding: ComparisonCardItemBinding? = null

    override fun getLayout(): Int {
        return R.layout.comparison_card_item
    }

    /**
     * Compares every constructor value plus the colours and itemId, and ignores selected,
     * selection and binding.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other as? ComparisonCardItem)?.let { that ->
            val bull =
                title == that.title &&
                        price == that.price &&
                        includedTitle == that.includedTitle &&
                        includedBulletItems == that.includedBulletItems &&
                        notIncludedTitle == that.notIncludedTitle &&
                        notIncludedBulletItems == that.notIncludedBulletItems &&
                        isSelectedFromStart == that.isSelectedFromStart &&
                        index == that.index &&
                        unselectedBackgroundColorRes == that.unselectedBackgroundColorRes &&
                        selectedBackgroundColorRes == that.selectedBackgroundColorRes &&
                        itemId == that.itemId
            bull
        } ?: false
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        // Kotlin's hashCode on a null value gives 0, so a missing price, title or bullet list
        // still hashes.
        result = 31 * result + price.hashCode()
        result = 31 * result + includedTitle.hashCode()
        result = 31 * result + includedBulletItems.hashCode()
        result = 31 * result + notIncludedTitle.hashCode()
        result = 31 * result + notIncludedBulletItems.hashCode()
        result = 31 * result + isSelectedFromStart.hashCode()
        result = 31 * result + index.hashCode()
        result = 31 * result + unselectedBackgroundColorRes.hashCode()
        result = 31 * result + selectedBackgroundColorRes.hashCode()
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The layout's root must be a ComparisonCard, or this cast throws.
        val card = viewHolder.itemView as ComparisonCard
        // Kept so that selectPage in the pager can reach the bound card until unbind.
        binding = ComparisonCardItemBinding.bind(card)
        val oldSelected = selected
        val oldSelection = selection

        val oldPrice = card.price

        // The colours are set before isSelected below, because the card's setSelected reads them
        // to pick the background and stroke.
        card.unselectedBackgroundColorRes = unselectedBackgroundColorRes
        card.selectedBackgroundColorRes = selectedBackgroundColorRes

        card.contentDescription = null
        card.selection = oldSelection


        card.radius = card.resources.getDimensionPixelSize(R.dimen.oak_card_corner_radius).toFloat()
        card.elevation = 0f

        card.title.setOakText(title)

        // Without a price, the previous text stays but the view is hidden.
        price?.let { price ->
            oldPrice.setText(price.text)
            oldPrice.setContentDescriptionText(OakText(text = price.contentDescription))
        }
        oldPrice.isVisible = price != null

        // A section title shows only when its list has entries. An empty list hides the title even
        // if one was given.
        val title = if (!includedBulletItems.isNullOrEmpty()) includedTitle else null
        card.includedTitle.apply {
            title?.let { setOakText(it) }
            isVisible = title != null
        }
        ComparisonCard.setBulletItems(includedBulletItems, card.includedBulletList)
        val notIncludedTitle = if (!notIncludedBulletItems.isNullOrEmpty()) notIncludedTitle else null
        card.notIncludedTitle.apply {
            notIncludedTitle?.let { setOakText(it) }
            isVisible = notIncludedTitle != null
        }
        ComparisonCard.setBulletItems(notIncludedBulletItems, card.notIncludedBulletList)

        // Applies the stored selection, which runs the card's setSelected with this item's
        // colours.
        card.isSelected = oldSelected
        val importantForAccessibility =
            if (card.isSelected) View.IMPORTANT_FOR_ACCESSIBILITY_NO else View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
        card.itemBackground.setImportantForAccessibility(importantForAccessibility)

        // Runs last so the bullets added above also get the delegate that removes the selected
        // state.
        ComparisonCard.clearA11ySelectedStateRecursively(card)
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // Dropped so the pager stops updating a view that may be recycled for another item.
        binding = null
    }

    override fun toString(): String {
        return "ComparisonCardItem(title=$title, price=$price, includedTitle=$includedTitle, includedBulletItems=$includedBulletItems, notIncludedTitle=$notIncludedTitle, notIncludedBulletItems=$notIncludedBulletItems, isSelectedFromStart=$isSelectedFromStart, index=$index, unselectedBackgroundColorRes=$unselectedBackgroundColorRes, selectedBackgroundColorRes=$selectedBackgroundColorRes, itemId=$itemId)"
    }
}
