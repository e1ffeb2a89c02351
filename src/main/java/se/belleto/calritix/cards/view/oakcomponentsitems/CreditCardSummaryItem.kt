/*
 * A Groupie list item that shows an available amount in a section summary view, with a stable id
 * derived from the layout and the amount. The internal constructor computes that id, and equality
 * and hashing cover both the amount and the id.
 */
package se.belleto.calritix.cards.view.oakcomponentsitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.ui.summary.OakSectionSummary
import se.belleto.calritix.ui.utils.OakText
import java.util.Objects

@LocalUiComponent
class CreditCardSummaryItem private constructor(
    private val availableAmount: String,
    private val itemId: Long
) : Item<ViewHolder>(itemId) {

    /**
     * Objects.hash of the layout id and the amount is widened to Long, so two items built with the
     * same amount text get the same id.
     */
    internal constructor(availableAmount: String) : this(
        availableAmount,
        Objects.hash(R.layout.list_item_credit_card_summary, availableAmount).toLong()
    )

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CreditCardSummaryItem) return false

        if (availableAmount != other.availableAmount) return false
        if (itemId != other.itemId) return false

        return true
    }

    override fun hashCode(): Int {
        var result = availableAmount.hashCode()
        result = 31 * result + itemId.hashCode()
        return result
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val creditCardSummary =
            viewHolder.itemView.findViewById<OakSectionSummary>(R.id.list_item_credit_card_summary)
        creditCardSummary.valueText = OakText(availableAmount)
    }

    override fun getLayout(): Int = R.layout.list_item_credit_card_summary

    override fun toString(): String =
        "CreditCardSummaryItem(availableAmount=$availableAmount, itemId=$itemId)"
}
