/*
 * Lists payment details for the insurance navigation argument as payment rows without dividers,
 * followed by discount rows. The one-time, monthly and yearly amounts are each formatted up front
 * by formatAmount with their own format string and periodicity. The monthly and yearly amounts
 * share one cost row. Nothing is shown if the payment details or the context are missing.
 */
package se.belleto.calritix.feature.insurance.activity.common

import androidx.navigation.fragment.navArgs
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.insurance.activity.InsuranceListFragment
import se.belleto.calritix.feature.insurance.activity.overview.extensions.mapDiscounts
import se.belleto.calritix.feature.insurance.extensions.addDiscountItems
import se.belleto.calritix.feature.insurance.model.Periodicity

class InsuranceDetailPaymentFragment : InsuranceListFragment() {

    private val navArgs by navArgs<InsuranceDetailPaymentFragmentArgs>()

    override fun getFragmentName(): String =
            "se.belleto.calritix.feature.insurance.activity.common.InsuranceDetailPaymentFragment"

    override fun getTitle(): String? = context?.getString(R.string.sni_insurance_detail_payment)

    override val isDividerEnabled: Boolean
        get() = false

    override fun initContent() {
        val paymentDetails = navArgs.insurance.payment()
        // Discounts are mapped before the null check, so the mapping runs even when the screen
        // then shows nothing.
        val discounts = navArgs.insurance.discounts().mapDiscounts()
        val context = context
        if (paymentDetails == null || context == null) {
            return
        }

        val items = mutableListOf<Item<*>>()

        val amountFormattedPerOneTime = paymentDetails.formatAmount(context, R.string.amount_kr_format, Periodicity.ONE_TIME)
        val amountFormattedPerYear = paymentDetails.formatAmount(context, R.string.amount_kr_per_year_format, Periodicity.YEAR)
        val amountFormattedPerMonth = paymentDetails.formatAmount(context, R.string.amount_kr_per_month_format, Periodicity.MONTH)

        // Both cost rows use the same label. The first holds the one-time amount alone; the second
        // holds the monthly amount, with the yearly amount as its second value.
        addPaymentDetailItem(
                R.string.sni_insurance_detail_cost,
                amountFormattedPerOneTime,
                null,
                items
        )

        addPaymentDetailItem(
                R.string.sni_insurance_detail_cost,
                amountFormattedPerMonth,
                amountFormattedPerYear,
                items
        )

        addPaymentDetailItem(
                R.string.generic_payment_method,
                paymentDetails.paymentMethod(),
                null,
                items
        )

        addPaymentDetailItem(
                R.string.sni_insurance_detail_payment_frequency,
                paymentDetails.frequency(),
                null,
                items
        )

        // Discount rows are appended after all payment rows, in the same list, before the single
        // adapter update.
        addDiscountItems(items, discounts)

        adapter.update(items)
    }
}
