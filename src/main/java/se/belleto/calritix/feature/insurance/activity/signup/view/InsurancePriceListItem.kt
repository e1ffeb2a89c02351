package se.belleto.calritix.feature.insurance.activity.signup.view

import android.widget.TextView
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import java.util.Objects
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.insurance.activity.signup.model.InsurancePriceListItemData

/**
 * The price row of a sign-up step: the monthly price of the current proposal. A tap calls [onClick];
 * the row's "more" link calls [onExpand].
 */
class InsurancePriceListItem(
    val data: InsurancePriceListItemData,
    private val onClick: () -> Unit,
    private val onExpand: () -> Unit
) : Item<ViewHolder>(Objects.hash(R.layout.list_item_insurance_price, data).toLong()) {

    override fun getLayout(): Int = R.layout.list_item_insurance_price

    override fun bind(viewHolder: ViewHolder, position: Int) {
        val view = viewHolder.itemView
        val amount = data.priceData.proposal?.monthlyAmount
        view.findViewById<TextView>(R.id.list_item_insurance_price_amount).text =
            // Always both öre digits ("248,00" as "347,20"), so whole and odd prices read alike.
            amount?.let { view.context.getString(R.string.amount_kr_per_month_format,
                it.toDoubleOrNull()?.let { d -> Convert.toDecimalString(2, d) } ?: it) }
                ?: view.context.getString(R.string.sni_insurance_sign_up_price_not_calculated)
        view.setOnClickListener { onClick() }
        view.findViewById<TextView>(R.id.list_item_insurance_price_more).setOnClickListener { onExpand() }
    }
}
