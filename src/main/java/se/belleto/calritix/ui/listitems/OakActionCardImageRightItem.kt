/*
 * Groupie list item that renders an action card with an image on the right, built from text
 * configs, a card style, an optional button and an optional drawable. The OakText constructor and
 * the shorter config constructor delegate to the full-argument constructor. That constructor folds
 * the button text, icon and listener into one ButtonConfig for the primary constructor. bind
 * pushes every value into the OakActionCardImageRight inside the item layout, keeps that view in
 * cardView and sets the item's outer margins; unbind clears both listeners and drops the
 * reference. equals and hashCode cover every field, listeners and margins included.
 */
package se.belleto.calritix.ui.listitems

import android.view.View
import android.view.ViewGroup

import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.view.setMargins

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import se.belleto.calritix.ui.utils.config.BaseTextConfig

/**
 * itemId defaults to a hash of the layout id and the visible content but not of outerMargins or
 * cardClickListener, so items that differ only in those share an id; being a 32-bit hash widened
 * to Long, it can also collide for different content.
 */
class OakActionCardImageRightItem(
    private val titleTextConfig: OakTextConfig,
    private val contentTextConfig: OakTextConfig,
    @StyleRes
    private val cardStyleRes: Int = R.style.OakActionCardImageRight,
    private val titleStyle: OakActionCardImageRight.TitleStyle = OakActionCardImageRight.TitleStyle.BROWN,
    private val buttonConfig: ButtonConfig? = null,
    @DrawableRes
    private val drawableRes: Int? = null,
    private val drawableMarginEnd: Boolean = false,
    private val drawableContentDescription: OakText? = null,
    private val outerMargins: ViewGroup.MarginLayoutParams? = null,
    private val cardClickListener: View.OnClickListener? = null,
    private val itemId: Long = Objects.hash(
        R.layout.oak_action_card_image_right_item,
        titleTextConfig,
        contentTextConfig,
        cardStyleRes,
        titleStyle,
        buttonConfig,
        drawableRes,
        drawableMarginEnd,
        drawableContentDescription
    ).toLong()
) :
    Item<ViewHolder>(itemId) {

    // CPD-OFF
    constructor(
        titleText: OakText,
        contentText: OakText,
        @StyleRes
        cardStyleRes: Int = R.style.OakActionCardImageRight,
        titleStyle: OakActionCardImageRight.TitleStyle = OakActionCardImageRight.TitleStyle.BROWN,
        buttonText: OakText? = null,
        buttonIconType: OakActionCardButtonIconType? = null,
        @DrawableRes
        drawableRes: Int? = null,
        drawableMarginEnd: Boolean = false,
        outerMargins: ViewGroup.MarginLayoutParams? = null,
        cardClickListener: View.OnClickListener? = null,
        buttonClickListener: View.OnClickListener? = null,
        itemId: Long = Objects.hash(
            R.layout.oak_action_card_image_right_item,
            titleText,
            contentText,
            cardStyleRes,
            titleStyle,
            buttonText,
            buttonIconType,
            drawableRes,
            drawableMarginEnd
        ).toLong()
    ) : this(
        OakTextConfig(titleText),
        OakTextConfig(contentText),
        cardStyleRes,
        titleStyle,
        buttonText?.let {
            // Only the button text is wrapped here, and the full constructor joins the icon and
            // listener to it; this OakText variant passes null for drawableContentDescription and
            // hashes its default id from the raw texts, not from the configs.
            OakTextConfig(it)
        },
        buttonIconType,
        drawableRes,
        drawableMarginEnd,
        null,
        outerMargins,
        cardClickListener,
        buttonClickListener,
        itemId

    ) // CPD-ON

    /**
     * Shorter config variant without outerMargins or itemId: margins fall back to the default
     * spacing in bind, and the id is hashed from the layout and every other content argument,
     * listeners excluded.
     */
    constructor(
        titleTextConfig: OakTextConfig,
        contentTextConfig: OakTextConfig,
        @StyleRes
        cardStyleRes: Int = R.style.OakActionCardImageRight,
        titleStyle: OakActionCardImageRight.TitleStyle = OakActionCardImageRight.TitleStyle.BROWN,
        buttonTextConfig: OakTextConfig? = null,
        buttonIconType: OakActionCardButtonIconType? = null,
        @DrawableRes
        drawableRes: Int? = null,
        drawableMarginEnd: Boolean = false,
        drawableContentDescription: OakText? = null,
        cardClickListener: View.OnClickListener? = null,
        buttonClickListener: View.OnClickListener? = null
    ) : this(
        titleTextConfig,
        contentTextConfig,
        cardStyleRes,
        titleStyle,
        buttonTextConfig,
        buttonIconType,
        drawableRes,
        drawableMarginEnd,
        drawableContentDescription,
        null,
        cardClickListener,
        buttonClickListener,
        Objects.hash(
            R.layout.oak_action_card_image_right_item,
            titleTextConfig,
            contentTextConfig,
            cardStyleRes,
            titleStyle,
            buttonTextConfig,
            buttonIconType,
            drawableRes,
            drawableMarginEnd,
            drawableContentDescription
        ).toLong()
    )

    /**
     * Full constructor that maps the button arguments onto ButtonConfig; a button exists only when
     * buttonTextConfig is non-null, so an icon or button listener given without text is dropped.
     */
    constructor(
        titleTextConfig: OakTextConfig,
        contentTextConfig: OakTextConfig,
        @StyleRes
        cardStyleRes: Int,
        titleStyle: OakActionCardImageRight.TitleStyle,
        buttonTextConfig: OakTextConfig?,
        buttonIconType: OakActionCardButtonIconType?,
        @DrawableRes
        drawableRes: Int?,
        drawableMarginEnd: Boolean,
        drawableContentDescription: OakText?,
        outerMargins: ViewGroup.MarginLayoutParams?,
        cardClickListener: View.OnClickListener?,
        buttonClickListener: View.OnClickListener?,
        itemId: Long
    ) : this(
        titleTextConfig,
        contentTextConfig,
        cardStyleRes,
        titleStyle,
        buttonTextConfig?.let {
            // Without a button listener the button gets a listener that does nothing
            ButtonConfig(
                text = it.text,
                contentDescription = it.contentDescription,
                icon = buttonIconType,
                clickListener = buttonClickListener ?: View.OnClickListener { }
            )
        },
        drawableRes,
        drawableMarginEnd,
        drawableContentDescription,
        outerMargins,
        cardClickListener,
        itemId
    )

    /**
     * Set in bind and cleared in unbind, so it holds a view only while this item is bound.
     */
    private var cardView: OakActionCardImageRight? = null

    /**
     * Everything the card needs for its button; no secondary constructor sets
     * actionLabeledByTitle, so it is true unless a caller passes its own ButtonConfig to the
     * primary constructor.
     */
    data class ButtonConfig(
        override val text: OakText,
        override val contentDescription: OakText? = null,
        val icon: OakActionCardButtonIconType? = null,
        val actionLabeledByTitle: Boolean = true,
        val clickListener: View.OnClickListener
    ) : BaseTextConfig

    /**
     * Compares every constructor value, listeners and outerMargins included, so items with the
     * same texts but unequal listeners are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OakActionCardImageRightItem) return false

        if (titleTextConfig != other.titleTextConfig) return false
        if (contentTextConfig != other.contentTextConfig) return false
        if (cardStyleRes != other.cardStyleRes) return false
        if (titleStyle != other.titleStyle) return false
        if (buttonConfig != other.buttonConfig) return false
        if (drawableRes != other.drawableRes) return false
        if (drawableMarginEnd != other.drawableMarginEnd) return false
        if (drawableContentDescription != other.drawableContentDescription) return false
        if (outerMargins != other.outerMargins) return false
        if (cardClickListener != other.cardClickListener) return false
        if (itemId != other.itemId) return false

        return true
    }

    /**
     * Mixes the same fields as equals with the 31-multiplier scheme, so equal items hash alike;
     * the constant DEFAULT_MIN_HEIGHT_DP adds the same amount for every item and does not tell
     * items apart.
     */
    override fun hashCode(): Int {
        var result = titleTextConfig.hashCode()
        result = 31 * result + contentTextConfig.hashCode()
        result = 31 * result + cardStyleRes
        result = 31 * result + titleStyle.hashCode()
        result = 31 * result + (buttonConfig?.hashCode() ?: 0)
        result = 31 * result + (drawableRes?.hashCode() ?: 0)
        result = 31 * result + drawableMarginEnd.hashCode()
        result = 31 * result + (drawableContentDescription?.hashCode() ?: 0)
        result = 31 * result + (outerMargins?.hashCode() ?: 0)
        result = 31 * result + DEFAULT_MIN_HEIGHT_DP
        result = 31 * result + (cardClickListener?.hashCode() ?: 0)
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        // The card view is looked up again on every bind because Groupie may hand this item a
        // recycled holder.
        cardView = itemView.findViewById(R.id.action_card_image_right)
        cardView?.apply {
            // Reads cardBackgroundColor from cardStyleRes and falls back to card_surface_default
            // when the style lacks it; the typed array is recycled before its colour is returned.
            val cardBackground = itemView.context.obtainStyledAttributes(
                cardStyleRes, intArrayOf(R.attr.cardBackgroundColor)
            ).let {
                val color = it.getColor(
                    0, context.getColor(R.color.card_surface_default)
                )
                it.recycle()
                return@let color
            }

            setCardColor(cardBackground)
            setTitleText(titleTextConfig.text)
            setTitleContentDescription(titleTextConfig.contentDescription)
            setTitleStyle(this@OakActionCardImageRightItem.titleStyle)
            setContentText(contentTextConfig.text)
            setContentTextContentDescription(contentTextConfig.contentDescription)
            // The button setters receive null when no button is configured instead of being
            // skipped, so every card property is written on each bind; setActionLabeledByTitle is
            // the only call skipped when there is no button.
            setButtonText(buttonConfig?.text)
            setButtonIcon(buttonConfig?.icon)
            setButtonContentDescription(buttonConfig?.contentDescription)
            buttonConfig?.let {
                setActionLabeledByTitle(it.actionLabeledByTitle)
            }
            setDrawable(drawableRes)
            setDrawableMarginEnd(drawableMarginEnd)
            setDrawableContentDescription(drawableContentDescription)
            // Always 0, taken from the companion constant.
            setMinHeightDp(DEFAULT_MIN_HEIGHT_DP)
            setCardClickListener(cardClickListener)
            setCardButtonClickListener(buttonConfig?.clickListener)
        }

        (itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
            outerMargins?.let { margins ->
                params.setMargins(margins.leftMargin, margins.topMargin, margins.rightMargin, margins.bottomMargin)
            } ?: run {
                // Without outerMargins all four sides get oak_spacing_double converted to pixels;
                // if the item view has no margin layout params, its margins are not changed at
                // all.
                params.setMargins(
                    itemView.context.resources.getDimensionPixelSize(R.dimen.oak_spacing_double)
                )
            }
            // Reassigning the params makes the view request a new layout, so the changed margins
            // take effect.
            itemView.layoutParams = params
        }
    }

    override fun getLayout(): Int = R.layout.oak_action_card_image_right_item

    override fun toString(): String {
        return "OakActionCardImageRightItem(" +
            "titleTextConfig=$titleTextConfig, " +
            "contentTextConfig=$contentTextConfig, " +
            "cardStyleRes=$cardStyleRes, " +
            "titleStyle=$titleStyle, " +
            "buttonConfig=$buttonConfig, " +
            "drawableRes=$drawableRes, " +
            "drawableMarginEnd=$drawableMarginEnd, " +
            "drawableContentDescription=$drawableContentDescription, " +
            "outerMargins=$outerMargins, " +
            "minHeightDp=$DEFAULT_MIN_HEIGHT_DP, " +
            "cardClickListener=$cardClickListener, " +
            "itemId=$itemId)"
    }

    /**
     * Clears both listeners so a recycled card no longer calls this item's listeners, then drops
     * the view reference.
     */
    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        cardView?.setCardClickListener(null)
        cardView?.setCardButtonClickListener(null)
        cardView = null
    }

    /**
     * DEFAULT_MIN_HEIGHT_DP is used by setMinHeightDp in bind, by hashCode and by toString alike.
     */
    private companion object {
        const val DEFAULT_MIN_HEIGHT_DP = 0
    }
}
