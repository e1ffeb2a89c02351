/*
 * Draws the cart header row of the monthly savings list: a fixed label, a badge showing count, and
 * a click on the whole row that calls onClick.
 */
package se.belleto.calritix.feature.monthlysavings.ui.item

import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder

import java.util.Objects

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.databinding.ItemMonthlySavingCartHeaderBinding
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * The id hashes the layout with count only, so two headers with the same count share an id even if
 * their click actions differ.
 */
internal class CartHeaderItem(
    private val count: Int,
    private val onClick: () -> Unit,
) : Item<ViewHolder>(
    Objects.hash(
        R.layout.item_monthly_saving_cart_header,
        count
    ).toLong()
) {

    override fun getLayout(): Int = R.layout.item_monthly_saving_cart_header

    override fun bind(viewHolder: ViewHolder, position: Int) {
        viewHolder.itemView.apply {
            with(ItemMonthlySavingCartHeaderBinding.bind(this)) {
                listItemCartHeaderText.setOakText(OakText(R.string.sni_monthly_savings_your_selected_funds))

                root.setOnClickListener { onClick.invoke() }
                listItemCartHeaderBadge.setValue(count)
            }
        }
    }

}
