/*
 * Shows one order-book row as a Groupie item, with a buy side and a sell side. Each side appears
 * only when its config is non-null, and each binds a level bar, a price and a quantity. The click
 * callback is optional. When it is present, each side passes its own config to the callback and
 * offers a labelled accessibility click action. When it is absent, both sides lose their listener,
 * get a transparent background and have the click action removed. Content descriptions are built
 * last, from the texts shown in the views.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.common.view

import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.annotation.StringRes
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat.AccessibilityActionCompat
import androidx.core.view.isVisible
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.databinding.LocalOrderBookRowItemBinding
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setContentDescriptionText
import se.belleto.calritix.ui.utils.setTextValue

/**
 * Either side may be null, for example when the book has a buy order at this row but no sell
 * order. The caller supplies the item id.
 */
internal class LocalOrderBookRowItem(
    private val buyOrderBookRowItemConfig: OrderBookRowItemConfig?,
    private val sellOrderBookRowItemConfig: OrderBookRowItemConfig?,
    private val itemId: Long,
    private val onRowClicked: ((OrderBookRowItemConfig) -> Unit)? = null
) : Item<ViewHolder>(itemId) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is LocalOrderBookRowItem) return false

        if (buyOrderBookRowItemConfig != other.buyOrderBookRowItemConfig) return false
        if (sellOrderBookRowItemConfig != other.sellOrderBookRowItemConfig) return false
        if (itemId != other.itemId) return false
        // For a plain lambda, this is an identity comparison, so a row rebuilt with a new lambda
        // instance is not equal even when everything else matches.
        if (onRowClicked != other.onRowClicked) return false

        return true
    }

    /**
     * Mixes the four fields with the usual 31 multiplier. A null field contributes 0, which keeps
     * it consistent with equals.
     */
    override fun hashCode(): Int {
        var result = buyOrderBookRowItemConfig?.hashCode() ?: 0
        result = 31 * result + (sellOrderBookRowItemConfig?.hashCode() ?: 0)
        result = 31 * result + itemId.hashCode()
        result = 31 * result + (onRowClicked?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "LocalOrderBookRowItem(buyOrderBookRowItemConfig=$buyOrderBookRowItemConfig, " +
            "sellOrderBookRowItemConfig=$sellOrderBookRowItemConfig, itemId=$itemId, onRowClicked=$onRowClicked)"
    }

    override fun getLayout(): Int = R.layout.local_order_book_row_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        with(LocalOrderBookRowItemBinding.bind(viewHolder.itemView)) {

            // available only when buyPrice is found
            buyPrice.isVisible = buyOrderBookRowItemConfig != null
            // The whole side is hidden, not just emptied, so a missing buy or sell entry leaves a
            // blank half row.
            buyQuantity.isVisible = buyOrderBookRowItemConfig != null
            buyLevel.isVisible = buyOrderBookRowItemConfig != null
            buyViewContainer.isVisible = buyOrderBookRowItemConfig != null

            // available only when sellPrice is found
            sellPrice.isVisible = sellOrderBookRowItemConfig != null
            sellQuantity.isVisible = sellOrderBookRowItemConfig != null
            sellLevel.isVisible = sellOrderBookRowItemConfig != null
            sellViewContainer.isVisible = sellOrderBookRowItemConfig != null

            // A local copy lets the null checks below smart-cast it, and the click lambdas capture
            // this same value.
            val onRowClicked = onRowClicked

            buyOrderBookRowItemConfig?.also { localOrderBookRowItem ->
                buyLevel.max = 100
                buyLevel.progress = localOrderBookRowItem.level
                buyPrice.setTextValue(localOrderBookRowItem.price)
                buyQuantity.setTextValue(localOrderBookRowItem.quantity)
                // Row views are reused, so the listener is cleared when there is no callback.
                // Otherwise a listener from an earlier bind would still fire.
                if (onRowClicked != null)
                    buyViewContainer.setOnClickListener { onRowClicked.invoke(localOrderBookRowItem) }
                else
                    buyViewContainer.setOnClickListener(null)
            }

            sellOrderBookRowItemConfig?.also { localOrderBookRowItem ->
                sellLevel.max = 100
                sellLevel.progress = localOrderBookRowItem.level
                sellPrice.setTextValue(localOrderBookRowItem.price)
                sellQuantity.setTextValue(localOrderBookRowItem.quantity)
                if (onRowClicked != null)
                    sellViewContainer.setOnClickListener { onRowClicked.invoke(localOrderBookRowItem) }
                else
                    sellViewContainer.setOnClickListener(null)
            }

            // Without a callback, both containers are styled and announced as plain content. This
            // applies to both sides, even one whose config is null.
            if (onRowClicked == null) {
                buyViewContainer.setBackgroundColor(buyViewContainer.context.getColor(R.color.sni_transparent))
                ViewCompat.setAccessibilityDelegate(buyViewContainer, RemoveA11yClickAction())
                sellViewContainer.setBackgroundColor(sellViewContainer.context.getColor(R.color.sni_transparent))
                ViewCompat.setAccessibilityDelegate(sellViewContainer, RemoveA11yClickAction())
            } else {
                // ACTION_CLICK is re-added with a custom label, so screen readers announce that
                // label instead of a generic activate hint.
                ViewCompat.setAccessibilityDelegate(buyViewContainer, object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(host: View, compat: AccessibilityNodeInfoCompat) {
                        super.onInitializeAccessibilityNodeInfo(host, compat)
                        compat.addAction(
                            AccessibilityActionCompat(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                buyViewContainer.resources.getText(R.string.overview_order_book_a11y_action)
                            )
                        )
                    }
                })
                ViewCompat.setAccessibilityDelegate(sellViewContainer, object : AccessibilityDelegateCompat() {
                    override fun onInitializeAccessibilityNodeInfo(host: View, compat: AccessibilityNodeInfoCompat) {
                        super.onInitializeAccessibilityNodeInfo(host, compat)
                        compat.addAction(
                            AccessibilityActionCompat(
                                AccessibilityNodeInfo.ACTION_CLICK,
                                sellViewContainer.resources.getText(R.string.overview_order_book_a11y_action)
                            )
                        )
                    }
                })
            }

            // This reads the price and quantity texts set above, so it must run after the
            // bindings. Otherwise the description would describe the previous values.
            buyViewContainer.setA11yDescription(R.string.overview_order_book_a11y_buy, buyPrice.text, buyQuantity.text)
            sellViewContainer.setA11yDescription(R.string.overview_order_book_a11y_sell, sellPrice.text, sellQuantity.text)
        }
    }

    // Hides the click action from accessibility services when the row is not clickable.
    private class RemoveA11yClickAction : AccessibilityDelegateCompat() {
        /**
         * Removes the click action and clears the clickable flag on the node, so accessibility
         * services treat the container as not activatable.
         */
        override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
            super.onInitializeAccessibilityNodeInfo(host, info)
            info.removeAction(AccessibilityActionCompat.ACTION_CLICK)
            info.isClickable = false
        }
    }

    companion object {
        /**
         * Formats the string resource with the price as the first argument and the quantity as the
         * second, then sets the result as the view's content description.
         */
        private fun View.setA11yDescription(@StringRes stringResId: Int, price: CharSequence, quantity: CharSequence) {
            val copyContentDescription = resources.getString(stringResId, price, quantity)
            setContentDescriptionText(OakText(copyContentDescription))
        }

        private const val NONE = 0
    }
}
