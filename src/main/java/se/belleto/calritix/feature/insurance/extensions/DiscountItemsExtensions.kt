/*
 * Turns discounts into detail rows of a list fragment, one row per discount that has an amount,
 * each showing its type and a negative yearly amount.
 */
package se.belleto.calritix.feature.insurance.extensions

import java.text.NumberFormat
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.service.InsuranceDetailsResponse
import se.belleto.calritix.ui.listitems.OakListItem

/** Adds a row a discount to [items]: its kind, and what it takes off the price a year. */
internal fun InsuranceListFragment.addDiscountItems(items: MutableList<in OakListItem>, discounts: List<InsuranceDetailsResponse.Discount>) {
    // Built once per call with exactly two decimals, so an amount of 99.5 shows as 99,50 and the
    // row reads -99,50.
    val format = NumberFormat.getNumberInstance(Locale("sv", "SE")).apply {
        minimumFractionDigits = 2
        maximumFractionDigits = 2
    }
    // A discount whose amount is null is skipped and adds no row.
    discounts.forEach { discount ->
        val amount = discount.amount ?: return@forEach
        addDetailItem(
            R.string.sni_insurance_detail_discount,
            getString(R.string.amount_kr_per_year_format, "-" + format.format(amount).replace('\u00a0', ' ')),
            discount.type,
            items
        )
    }
}
