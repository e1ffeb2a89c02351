/*
 * A Groupie list item that fills in an OakNavigationCard inside its layout. The constructor turns
 * its arguments into icon, title and progress config objects, and bind copies them onto the card
 * found in the bound view, taking the card colour from the style's background attribute. The card
 * reference lives only between bind and unbind, so unbind can remove the click listener. equals
 * and hashCode compare the configs, the style, the listener and the id, so two items built from
 * equal arguments match.
 */
package se.belleto.calritix.ui.listitems

import android.text.Layout
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.cards.OakNavigationCard
import se.belleto.calritix.ui.cards.OakNavigationCard.GraphicsSize
import se.belleto.calritix.ui.progress.OakLinearProgress
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.config.BaseTextConfig

/**
 * The item id hashes iconRes, both titles and style, but not graphicsSize, contentDescription or
 * the listener. Items that differ only in those fields get the same id.
 */
class OakNavigationCardItem(
    @DrawableRes iconRes: Int,
    graphicsSize: GraphicsSize = GraphicsSize.SIZE_56,
    titleText: OakText? = null,
    smallTitleText: OakText? = null,
    @StyleRes val style: Int = R.style.OakNavigationCard,
    private val clickListener: View.OnClickListener?,
    contentDescription: OakText? = null
) : Item<ViewHolder>(Objects.hash(iconRes, titleText, smallTitleText, null, null, style).toLong()) {
    data class IconConfig(
        @DrawableRes
        val iconRes: Int,
        val graphicsSize: GraphicsSize,
        val contentDescription: OakText?
    )

    data class ProgressConfig(
        val current: Int? = null,
        val max: Int? = null,
        val contentDescriptionFormatter: ((Int, Int) -> OakText?)? = null
    )

    data class LargeTitleTextConfig(
        override val text: OakText,
        val hyphenationFrequency: Int = Layout.HYPHENATION_FREQUENCY_FULL,
        override val contentDescription: OakText? = null
    ) : BaseTextConfig

    data class SmallTitleTextConfig(
        override val text: OakText,
        override val contentDescription: OakText? = null
    ) : BaseTextConfig

    val iconConfig = IconConfig(iconRes, graphicsSize, contentDescription)

    /**
     * A null title gives a null config, and bind then passes null text to the card.
     */
    val largeTitleTextConfig = titleText?.let { text -> LargeTitleTextConfig(text) }

    val smallTitleTextConfig = smallTitleText?.let { text -> SmallTitleTextConfig(text) }

    /**
     * Because this always uses the defaults, bind passes a null progress formatter.
     */
    val progressConfig = ProgressConfig()

    /**
     * Holds the Item id from construction so that equals, hashCode and toString can use it.
     */
    private val itemId = id
    /**
     * Set in bind and cleared in unbind, so it is null whenever no view is bound.
     */
    private var navigationCard: OakNavigationCard? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        navigationCard = viewHolder.itemView.findViewById(R.id.navigation_card)

        viewHolder.itemView.run {
            // Requests only android:background from the given style, so that value sits at index 0
            // of the array.
            val typedArray = context.obtainStyledAttributes(
                style, intArrayOf(android.R.attr.background)
            )
            // If the style does not define a background, the colour falls back to
            // card_surface_default.
            val cardColor = typedArray.getColor(
                0,
                ContextCompat.getColor(context, R.color.card_surface_default)
            ).also {
                // The TypedArray is recycled once the colour has been read, and the array is not
                // used after that.
                typedArray.recycle()
            }

            navigationCard?.let { card ->
                card.setCardColor(cardColor)

                card.setIcon(iconConfig.iconRes)
                card.setGraphicsSize(iconConfig.graphicsSize)
                card.setIconContentDescription(iconConfig.contentDescription)

                card.setLargeTitleText(largeTitleTextConfig?.text)
                // Title content descriptions are cleared on every bind, so a reused view does not
                // keep descriptions from an earlier item.
                card.setLargeTitleContentDescription(null)
                // Hyphenation is only set when a large title exists.
                largeTitleTextConfig?.run {
                    card.setLargeTitleHyphenationFrequency(hyphenationFrequency)
                }

                card.setSmallTitleText(smallTitleTextConfig?.text)
                card.setSmallTitleContentDescription(null)

                with(card.cardProgress) {
                    // The progress bar is hidden on every bind, whatever ProgressConfig holds.
                    visibility = View.GONE
                }
                // Adapts the two-argument formatter to the card's four-argument one by ignoring
                // the last two values. It resolves the text against the view's context and yields
                // an empty string when the formatter returns null.
                card.setProgressContentDescriptionFormatter(
                    progressConfig.contentDescriptionFormatter?.let { format ->
                        OakLinearProgress.ContentDescriptionFormatter { progress, max, _, _ ->
                            format(progress, max)?.resolveString(context).orEmpty()
                        }
                    }
                )

                card.setClickListener(clickListener)
            }
        }
    }

    override fun unbind(viewHolder: ViewHolder) {
        super.unbind(viewHolder)
        // Detaches the listener so the card view no longer points at this item after unbind.
        navigationCard?.setClickListener(null)
        navigationCard = null
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is OakNavigationCardItem) return false

        if (iconConfig != other.iconConfig) return false
        if (largeTitleTextConfig != other.largeTitleTextConfig) return false
        if (smallTitleTextConfig != other.smallTitleTextConfig) return false
        if (progressConfig != other.progressConfig) return false
        if (style != other.style) return false
        if (clickListener != other.clickListener) return false
        if (itemId != other.itemId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = iconConfig.hashCode()
        result = 31 * result + (largeTitleTextConfig?.hashCode() ?: 0)
        result = 31 * result + (smallTitleTextConfig?.hashCode() ?: 0)
        result = 31 * result + (progressConfig.hashCode())
        result = 31 * result + style.hashCode()
        result = 31 * result + (clickListener?.hashCode() ?: 0)
        // Fields are mixed in the same order that equals checks them, with 31 as the multiplier at
        // each step.
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun toString(): String =
        "OakNavigationCardItem(iconConfig=$iconConfig, largeTitleTextConfig=$largeTitleTextConfig, " +
            "smallTitleTextConfig=$smallTitleTextConfig, progressConfig=$progressConfig, style=$style, " +
            "clickListener=$clickListener, itemId=$itemId)"

    override fun getLayout() = R.layout.oak_navigation_card_item
}
