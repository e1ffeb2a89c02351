/*
 * Shows one tappable card row in a Groupie list: an optional leading icon, a label, a value
 * colored by the sign of a return, and an optional trend arrow. The data class holds every display
 * value. bind looks up the card's four child views by id, applies the values, and clears each
 * optional part when it is absent. Accessibility is handled on the card itself through its
 * description, a localized button class name for screen readers, and the click listener that runs
 * onClick.
 */
package se.belleto.calritix.savingsinvestments.groupie

import android.view.View
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.viewbinding.ViewBindings
import com.google.android.material.card.MaterialCardView
import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.contentDescription.constructors.constructCopyTextDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setImageResourceOrHide
import se.belleto.calritix.ui.utils.setOakText
import se.belleto.calritix.ui.utils.setTextColorRes

/**
 * itemId defaults to a hash of a layout id, iconStart, label, value and isNegativeReturn, so two
 * rows with the same content get the same id. onClick, the descriptions and showTrendArrow do not
 * affect the id. Equality still compares every property, including the onClick lambda.
 */
@LocalUiComponent
data class TickerRowItem(
    @DrawableRes
    private val iconStart: Int = 0,
    private val label: OakText,
    private val value: OakText?,
    private val isNegativeReturn: Boolean? = null,
    private val contentDescription: String? = null,
    private val labelContentDescription: String? = null,
    private val showTrendArrow: Boolean = true,
    private val onClick: () -> Unit,
    private val itemId: Long = Objects.hash(
            R.layout.oak_list_item,
            iconStart,
            label,
            value,
            isNegativeReturn
    ).toLong()
) : Item<ViewHolder>(itemId) {

    override fun getLayout(): Int = R.layout.card_ticker_row_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            (this as MaterialCardView).apply {
                val iconImageView = requireChildView<ImageView>(R.id.flag_icon)
                val labelTextView = requireChildView<MaterialTextView>(R.id.label_text)
                val tickerIconImageView = requireChildView<ImageView>(R.id.ticker_icon)
                val valueTextView = requireChildView<MaterialTextView>(R.id.value_text)

                // The same color is used for the value text and, below, for the arrow's tint. This
                // keeps the text and the arrow in the same trend color.
                val textValueColor = when(isNegativeReturn) {
                    null -> R.color.oak_alias_text_high
                    true -> R.color.oak_alias_text_trend_negative
                    false -> R.color.oak_alias_text_trend_positive
                }

                // iconStart defaults to 0, the same value the else branch below uses to clear the
                // arrow.
                iconImageView.setImageResourceOrHide(iconStart)
                labelTextView.setOakText(label)

                // The label's description is cleared when this row has none, so a recycled view
                // does not keep an earlier row's description.
                if (labelContentDescription != null) {
                    labelTextView.contentDescription = labelContentDescription
                } else {
                    labelTextView.contentDescription = null
                }

                valueTextView.setOakText(value)
                valueTextView.setTextColorRes(textValueColor)
                valueTextView.constructCopyTextDescription(
                        FormatterConfigs(null)
                )
                // The trend arrow is shown only when the return is known and the arrow is enabled
                if (isNegativeReturn != null && showTrendArrow) {
                    // The arrow's image, tint and description are set inside this branch and
                    // cleared otherwise, so a recycled view does not keep the previous row's arrow
                    // when this row has no trend or the arrow is disabled.
                    tickerIconImageView.setImageResourceOrHide(
                        if (isNegativeReturn) {
                            R.drawable.sni_quote_change_arrow_negative
                        } else {
                            R.drawable.sni_quote_change_arrow_positive
                        }
                    )
                    tickerIconImageView.setColorFilter(
                        ContextCompat.getColor(context, textValueColor)
                    )

                    if (isNegativeReturn) {
                        tickerIconImageView.contentDescription =
                            ResourcesUtil.getString(R.string.sni_generic_arrow_down_accessibility)
                    } else {
                        tickerIconImageView.contentDescription =
                            ResourcesUtil.getString(R.string.sni_generic_arrow_up_accessibility)
                    }
                } else {
                    tickerIconImageView.setImageResourceOrHide(0)
                    tickerIconImageView.clearColorFilter()
                    tickerIconImageView.contentDescription = null
                }

                // Like the label's, the card's description is reset to null when this row has
                // none.
                if (this@TickerRowItem.contentDescription != null) {
                    setContentDescription(this@TickerRowItem.contentDescription)
                } else {
                    setContentDescription(null)
                }

                // Announce the card with the localized button class name
                val buttonText = ResourcesUtil.getString(R.string.sni_generic_button)
                // The card is always exposed to accessibility services, even when its children
                // carry their own text.
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                // A new delegate replaces the old one on each bind. It keeps the button text read
                // at bind time.
                ViewCompat.setAccessibilityDelegate(this, object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(
                        host: View,
                        info: AccessibilityNodeInfoCompat
                    ) {
                        super.onInitializeAccessibilityNodeInfo(host, info)
                        // super runs first so the default node values stay, and only className is
                        // replaced by the localized button text.
                        info.className = buttonText
                    }
                })

                // Setting the listener on each bind replaces the one from a recycled row, so the
                // card runs this row's onClick.
                setOnClickListener { onClick.invoke() }
            }
        }
    }

    /**
     * A layout missing any of the four views fails on the first bind with the missing id's
     * resource name in the message.
     */
    private fun <T : View> View.requireChildView(id: Int): T =
        ViewBindings.findChildViewById<T>(this, id)
            ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

    companion object
}
