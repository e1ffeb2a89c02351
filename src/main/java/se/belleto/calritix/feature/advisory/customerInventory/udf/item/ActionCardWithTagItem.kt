/*
 * Groupie list item that binds a card layout from its fields. bind first looks up four child views
 * by id and fails at once if one is absent. It then fills the title, body and tag and styles them
 * from titleStyle and tagStyle. Last, it styles the card frame from cardStyleRes. equals and
 * hashCode cover all seven properties, including the listener lambda, so two items are equal only
 * when their listeners are equal by equals.
 */
package se.belleto.calritix.feature.advisory.customerInventory.udf.item

import android.content.res.ColorStateList
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.tag.OakTag

/**
 * List card with a title, body text and status tag; tapping the text area calls the listener.
 */
@LocalUiComponent
data class ActionCardWithTagItem(
    val titleText: String,
    val contentText: String,
    val tagText: String,
    val listener: () -> Unit,
    val titleStyle: OakActionCardImageRight.TitleStyle,
    val tagStyle: TagStyle,
    val cardStyleRes: Int = R.style.OakActionCardImageRight
) : Item<ViewHolder>() {

    override fun getLayout(): Int = R.layout.list_item_action_card_with_tag

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // The root view is cast to MaterialCardView, so a layout with another root type throws
        // ClassCastException here.
        val root = viewHolder.itemView as MaterialCardView
        val content = ViewBindings.findChildViewById<MaterialTextView>(root, R.id.content)
        val tag = ViewBindings.findChildViewById<OakTag>(root, R.id.state_tag)
        val textAndButtonArea = ViewBindings.findChildViewById<LinearLayout>(root, R.id.text_and_button_area)
        val title = ViewBindings.findChildViewById<MaterialTextView>(root, R.id.title)

        // When several views are absent, the first one in the order content, state_tag,
        // text_and_button_area, title is named in the exception by its resource name.
        if (content == null || tag == null || textAndButtonArea == null || title == null) {
            val missingId = when {
                content == null -> R.id.content
                tag == null -> R.id.state_tag
                textAndButtonArea == null -> R.id.text_and_button_area
                else -> R.id.title
            }
            throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(missingId))
        }
        // The title's spoken text joins title and tag through accessibility_status_format, so the
        // status is read out together with the title.
        val taggedTitle = ResourcesUtil.getString(R.string.accessibility_status_format, titleText, tagText)
        title.text = titleText
        title.setTextAppearance(titleStyle.textAppearance)
        // Colors are resolved through ApplicationContext.context, which is asserted non-null with
        // !! and throws if it is null.
        title.setTextColor(ContextCompat.getColor(ApplicationContext.context!!, titleStyle.textColor))
        title.contentDescription = taggedTitle
        content.text = contentText
        tag.text = tagText
        // An empty tagText hides the tag, though its text, style and tint are still set.
        tag.isVisible = tagText.isNotEmpty()
        tag.setTextAppearance(tagStyle.tagAppearance)
        tag.backgroundTintList =
            ColorStateList.valueOf(ContextCompat.getColor(ApplicationContext.context!!, tagStyle.tagColor))

        // Only the text and button area gets the click listener, not the whole card.
        textAndButtonArea.setOnClickListener { listener() }

        val context = root.context
        // Requests a single attribute from cardStyleRes, so index 0 of the typed array is
        // cardBackgroundColor.
        val styledAttributes = context.obtainStyledAttributes(cardStyleRes, intArrayOf(R.attr.cardBackgroundColor))
        val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.oak_card_corner_radius).toFloat()
        val defaultBackgroundColor = context.getColor(R.color.card_surface_default)
        val strokeColor = ContextCompat.getColor(ApplicationContext.context!!, R.color.card_stroke)
        // Falls back to card_surface_default when the style does not define cardBackgroundColor.
        val backgroundColor = styledAttributes.getColor(0, defaultBackgroundColor)
        // The typed array is recycled right after its one value is read.
        styledAttributes.recycle()
        root.setCardBackgroundColor(backgroundColor)
        root.radius = cornerRadius
        root.strokeColor = strokeColor
        root.strokeWidth = context.resources.getDimension(R.dimen.oak_card_stroke_width).toInt()
    }

    /**
     * Equality is written out over every constructor property, so it matches the property list
     * used by hashCode below.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ActionCardWithTagItem) return false

        return titleText == other.titleText &&
                contentText == other.contentText &&
                tagText == other.tagText &&
                listener == other.listener &&
                titleStyle == other.titleStyle &&
                tagStyle == other.tagStyle &&
                cardStyleRes == other.cardStyleRes
    }

    /**
     * Combines the same seven fields in the same order as equals with factor 31, so equal items
     * get equal hashes.
     */
    override fun hashCode(): Int {
        var result = titleText.hashCode()
        result = 31 * result + contentText.hashCode()
        result = 31 * result + tagText.hashCode()
        result = 31 * result + listener.hashCode()
        result = 31 * result + titleStyle.hashCode()
        result = 31 * result + tagStyle.hashCode()
        result = 31 * result + cardStyleRes.hashCode()
        return result
    }

    /**
     * Adds no cleanup of its own beyond the superclass call.
     */
    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
    }
}
