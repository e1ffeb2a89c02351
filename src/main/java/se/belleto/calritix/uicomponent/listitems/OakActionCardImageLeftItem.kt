/*
 * A Groupie row that shows an action card with an image on the left. The card is filled from
 * title, content and optional button text configs, plus two optional click listeners. The style,
 * title color, button icon, drawable and drawable margin are fixed values rather than parameters.
 * The public constructor derives the item id by hashing the layout, the configs and those fixed
 * values, and passes it to the Item base class. bind finds the card, applies every setting and
 * sets the outer margins; unbind clears the listeners and drops the card reference.
 */
package se.belleto.calritix.uicomponent.listitems

import android.view.View
import android.view.ViewGroup

import androidx.annotation.LayoutRes

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.uicomponent.view.OakActionCardImageLeft

@LocalUiComponent
class OakActionCardImageLeftItem private constructor(

    private val titleConfig: OakTextConfig,

    private val contentConfig: OakTextConfig,

    private val buttonTextConfig: OakTextConfig?,

    private val drawableContentDescription: OakText?,

    private val cardClickListener: View.OnClickListener?,

    private val cardButtonClickListener: View.OnClickListener?,

    private val itemId: Long,

) : Item<ViewHolder>(itemId) {

    /**
     * Every hashed value except the three configs and the drawable description is constant. Two
     * items built from equal configs and descriptions therefore get equal ids. The listeners are
     * not hashed, so items that differ only in their listeners share an id.
     */
    constructor(
        titleConfig: OakTextConfig,
        contentConfig: OakTextConfig,
        buttonTextConfig: OakTextConfig?,
        drawableContentDescription: OakText?,
        cardClickListener: View.OnClickListener?,
        cardButtonClickListener: View.OnClickListener?,
    ) : this(
        titleConfig,
        contentConfig,
        buttonTextConfig,
        drawableContentDescription,
        cardClickListener,
        cardButtonClickListener,
        Objects.hash(
            Companion.layout,
            titleConfig,
            contentConfig,
            R.style.OakActionCardImageLeft,
            OakActionCardImageLeft.TitleStyle.BROWN,
            buttonTextConfig,
            OakActionCardButtonIconType.External,
            R.drawable.warning,
            false,
            drawableContentDescription,
        ).toLong()
    )

    /**
     * Set in bind and cleared in unbind, this is the item's only mutable state.
     */
    private var card: OakActionCardImageLeft? = null

    private val cardStyleRes: Int = R.style.OakActionCardImageLeft

    private val titleStyle = OakActionCardImageLeft.TitleStyle.BROWN

    private val buttonIcon = OakActionCardButtonIconType.External

    private val drawableRes: Int? = R.drawable.warning

    private val drawableMarginEnd: Boolean = false

    override fun getLayout() = Companion.layout

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            card = findViewById(R.id.action_card_image_left)

            card?.let { card ->
                // Get the card specific color
                val cardColor = context.obtainStyledAttributes(
                    cardStyleRes,
                    intArrayOf(R.attr.cardBackgroundColor)
                ).run {
                    val color = getColor(
                        0,
                        card.context.getColor(R.color.card_surface_default)
                    )
                    recycle()
                    color
                }

                card.setCardColor(cardColor)
                card.setTitleText(titleConfig.text)
                card.setTitleContentDescription(titleConfig.contentDescription)
                card.setTitleStyle(titleStyle)
                card.setContentText(contentConfig.text)
                card.setContentTextContentDescription(contentConfig.contentDescription)
                card.setButtonText(buttonTextConfig?.text)
                card.setButtonIcon(buttonIcon)
                card.setButtonContentDescription(buttonTextConfig?.contentDescription)
                card.setDrawable(drawableRes)
                card.setDrawableMarginEnd(drawableMarginEnd)
                card.setDrawableContentDescription(drawableContentDescription)
                card.setMinHeightDp(0)
                card.setCardClickListener(cardClickListener)
                card.setCardButtonClickListener(cardButtonClickListener)
            }

            (layoutParams as? ViewGroup.MarginLayoutParams)?.let { layoutParams ->
                val padding = context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
                layoutParams.setMargins(padding, padding, padding, padding)
                setLayoutParams(layoutParams)
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // The listeners are detached so the card view, once recycled for another row, no longer
        // calls this item's handlers.
        card?.setCardClickListener(null)
        card?.setCardButtonClickListener(null)
        card = null
    }

    /**
     * Compares the constructor values, the fixed settings and the listeners using their equals.
     * drawableMarginEnd is not compared, since it holds the same constant in every instance.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OakActionCardImageLeftItem) return false
        return titleConfig == other.titleConfig &&
            contentConfig == other.contentConfig &&
            cardStyleRes == other.cardStyleRes &&
            titleStyle == other.titleStyle &&
            buttonTextConfig == other.buttonTextConfig &&
            buttonIcon == other.buttonIcon &&
            drawableRes == other.drawableRes &&
            drawableContentDescription == other.drawableContentDescription &&
            cardClickListener == other.cardClickListener &&
            cardButtonClickListener == other.cardButtonClickListener &&
            itemId == other.itemId
    }

    /**
     * Combines the same properties in the order that toString lists them, multiplying by 31 at
     * each step. The outer-margin step adds nothing and the min-height step adds 0, so those two
     * steps only shift the earlier terms.
     */
    override fun hashCode(): Int {
        var result = titleConfig.hashCode()
        result = result * 31 + contentConfig.hashCode()
        result = result * 31 + cardStyleRes.hashCode()
        result = result * 31 + titleStyle.hashCode()
        result = result * 31 + (buttonTextConfig?.hashCode() ?: 0)
        result = result * 31 + buttonIcon.hashCode()
        result = result * 31 + (drawableRes?.hashCode() ?: 0)
        result = result * 31 + drawableMarginEnd.hashCode()
        result = result * 31 + (drawableContentDescription?.hashCode() ?: 0)
        // outer margins are always null
        result = result * 31
        // min height is always 0
        result = result * 31 + 0.hashCode()
        result = result * 31 + (cardClickListener?.hashCode() ?: 0)
        result = result * 31 + (cardButtonClickListener?.hashCode() ?: 0)
        result = result * 31 + itemId.hashCode()
        return result
    }

    /**
     * Reports outerMargins as null and minHeightDp as 0, the values that bind and hashCode use for
     * every item.
     */
    override fun toString(): String =
        "OakActionCardImageLeftItem(titleTextConfig=$titleConfig, contentTextConfig=$contentConfig, " +
            "cardStyleRes=$cardStyleRes, titleStyle=$titleStyle, buttonTextConfig=$buttonTextConfig, " +
            "buttonIcon=$buttonIcon, drawableRes=$drawableRes, drawableMarginEnd=$drawableMarginEnd, " +
            "drawableContentDescription=$drawableContentDescription, outerMargins=null, minHeightDp=0, " +
            "cardClickListener=$cardClickListener, cardButtonClickListener=$cardButtonClickListener, " +
            "itemId=$itemId)"

    /**
     * Both getLayout and the id hash in the public constructor use this layout, so the two stay in
     * step.
     */
    companion object {
        @LayoutRes
        private val layout = R.layout.oak_action_card_image_left_item
    }
}
