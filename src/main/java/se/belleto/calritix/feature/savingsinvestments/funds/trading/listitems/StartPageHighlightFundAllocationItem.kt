/*
 * Shows two optional lines of OakText, binding firstLine to first_line and secondLine to
 * second_line of the fund allocation layout through bindOakText on every bind.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.bindOakText
import se.belleto.calritix.ui.utils.OakText

/**
 * List item showing two lines of text
 */
class StartPageHighlightFundAllocationItem(
    private val firstLine: OakText?,
    private val secondLine: OakText?
) : Item<ViewHolder>() {

    companion object

    override fun getLayout(): Int = R.layout.fund_trading_fund_allocation_item

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView

        view.bindOakText(R.id.first_line, firstLine)
        view.bindOakText(R.id.second_line, secondLine)
    }
}
