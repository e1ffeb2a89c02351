/*
 * Shows one fund row of two lines, title and subtitle, each an OakText resolved against the item
 * view's context at bind time. SavingDetailsHeaderItem adds one of these per transferred fund,
 * with the fund name as title and amount and percent as subtitle.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.items

import com.google.android.material.textview.MaterialTextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.ViewIds
import se.belleto.calritix.ui.utils.OakText

class SavingsDetailHeaderFundItem(
    private val titleText: OakText,
    private val subtitleText: OakText
) : Item<ViewHolder>() {

    override fun getLayout(): Int {
        return R.layout.item_savings_detail_header_fund
    }

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val itemView = viewHolder.itemView
        val mainTextView = itemView.findViewById<MaterialTextView>(ViewIds.firstLine)
        val subTextView = itemView.findViewById<MaterialTextView>(ViewIds.secondLine)
        val context = itemView.context

        mainTextView.text = titleText.resolve(context)
        subTextView.text = subtitleText.resolve(context)

    }
}
