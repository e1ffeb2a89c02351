/*
 * Holds one plain text row in the portfolio holding list, with a fixed view type of 11 and a fixed
 * text style and color. key() hashes viewType with the text, so items with different text get
 * different keys.
 */
package se.belleto.calritix.feature.savingsinvestments.holdingaccount.view.listitems

import java.util.Objects

import androidx.annotation.ColorRes
import androidx.annotation.StyleRes
import se.sparbankerna.calritix.R

class PortfolioHoldingTextListItem(
    val text: String
) : PortfolioHoldingListItem(11) {

    /**
     * Style and color are fixed per class rather than passed in, so every text row looks the same.
     */
    @StyleRes private val styleRes = R.style.OakC4
    @ColorRes private val colorRes = R.color.oak_alias_text_high

    override fun key(): String {
        return Objects.hash(viewType, text).toString()
    }

    override fun equals(other: Any?): Boolean {
        return super.equals(other)
                && other is PortfolioHoldingTextListItem
                && text == other.text
                && styleRes == styleRes
                && colorRes == colorRes
    }

    override fun hashCode(): Int {
        return Objects.hash(viewType, text, styleRes, colorRes)
    }
}
