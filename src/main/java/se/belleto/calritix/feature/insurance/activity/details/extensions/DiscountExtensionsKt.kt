/*
 * Turns a Discount into what the insurance details screen shows and reads aloud.
 * detailsHeaderUiData builds a header bullet from the label given by getDiscountLabelRes plus an
 * optional localized percentage, and picks the bullet colour with the same hasAmount check that
 * decides whether the percentage appears. getContentDescription also uses getDiscountLabelRes,
 * except for two discount types that have their own spoken labels. buildDiscountContentDescription
 * puts a screen-reader-formatted amount into a string resource, then expands the kronor suffix as
 * per month or per year.
 */
package se.belleto.calritix.feature.insurance.activity.details.extensions

import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting

import java.text.NumberFormat

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.insurance.activity.details.uimodel.DetailsHeaderDiscountUiData
import se.belleto.calritix.feature.insurance.extensions.expandKrPerMonth
import se.belleto.calritix.feature.insurance.extensions.expandKrSuffix
import se.belleto.calritix.feature.insurance.util.getResourceString
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.lib.insurance.nonlife.model.Discount
import se.belleto.calritix.lib.insurance.nonlife.model.DiscountTypeOut
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.hasAmount

internal val Discount.detailsHeaderUiData: DetailsHeaderDiscountUiData
    get() {
        // ApplicationContext.context must be set before this getter runs, because the !! throws if
        // it is null.
        val context = ApplicationContext.context!!

        // The suffix is empty when the discount has no amount or no percentage. Otherwise it
        // starts with a space, so the bullet format can place it straight after the label.
        val discountPercentageCleanString = if (this.hasAmount()) {
            this.discountPercentage?.let { percentage ->
                val numberFormat: NumberFormat = Convert.numberFormat
                // Allows zero to two decimals, so a percentage of 10 prints as "10" and 12.5
                // prints as "12.5".
                numberFormat.minimumFractionDigits = 0
                numberFormat.maximumFractionDigits = 2
                val localizedPercentage = numberFormat.format(percentage.toDouble())
                " ${context.getString(R.string.generic_percent_format, localizedPercentage)}"
            } ?: ""
        } else {
            ""
        }

        val bullet = context.getString(
            R.string.sni_insurance_detail_discount_bullet_format,
            getDiscountLabelRes(discount = this).getResourceString(),
            discountPercentageCleanString
        )
        // Uses the same hasAmount check as the percentage suffix, so the orange colour always goes
        // with a bullet that can show a percentage, and turquoise goes with a bullet that never
        // does.
        val bulletColor = if (this.hasAmount()) {
            R.color.oak_base_orange_50_swedbankorange
        } else {
            R.color.oak_base_turquoise_50_turquoise
        }

        return DetailsHeaderDiscountUiData(bullet = bullet, bulletColor = bulletColor)
    }

@VisibleForTesting
@StringRes
internal fun getDiscountLabelRes(discount: Discount): Int {
    // The when is used as an expression over a nullable enum, so it must cover every constant and
    // null. A new DiscountTypeOut constant will not compile until it is mapped here. A null type
    // gives the empty label.
    return when (discount.discountType) {
        null -> R.string.empty_label
        DiscountTypeOut.EMPLOYEE -> R.string.spim_insurance_details_discount_employee
        DiscountTypeOut.MORTGAGE -> R.string.spim_insurance_details_discount_mortgage
        DiscountTypeOut.INDIVIDUAL -> R.string.spim_insurance_details_discount_individual
        DiscountTypeOut.RELOCATION -> R.string.spim_insurance_details_discount_relocation
        DiscountTypeOut.THREE_MONTHS_FREE -> R.string.spim_insurance_details_discount_three_months_free
        DiscountTypeOut.STUDENT -> R.string.spim_insurance_details_discount_student
        DiscountTypeOut.BABY -> R.string.spim_insurance_details_discount_baby
        DiscountTypeOut.BUNDLE -> R.string.spim_insurance_details_discount_bundle
        DiscountTypeOut.PRIVATE_BANKING -> R.string.spim_insurance_details_discount_private_banking
        DiscountTypeOut.KEY_CUSTOMER -> R.string.spim_insurance_details_discount_key_customer
        DiscountTypeOut.SAVINGS_BANK -> R.string.spim_insurance_details_discount_savings_bank
        DiscountTypeOut.PREMIUM_CUSTOMER -> R.string.spim_insurance_details_discount_premium_customer
    }
}

internal fun buildDiscountContentDescription(
    @StringRes descriptionId: Int,
    amount: String,
    isAmountPerYear: Boolean
): String {
    // The amount is first formatted for screen readers and then inserted into the descriptionId
    // string.
    val formattedAmount = getResourceString(descriptionId, ContentDescription.formatAmount(amount, false))

    // Yearly amounts get the plain kronor expansion, and every other amount gets the per-month
    // expansion.
    return when {
        isAmountPerYear -> formattedAmount.expandKrSuffix()
        else -> formattedAmount.expandKrPerMonth()
    }
}

internal fun Discount.getContentDescription(): String {
    // Only THREE_MONTHS_FREE and STUDENT have separate spoken labels. All other types, including a
    // null type, reuse the visible label.
    val labelRes = when (this.discountType) {
        DiscountTypeOut.THREE_MONTHS_FREE -> R.string.spim_insurance_details_discount_three_months_free_content_description
        DiscountTypeOut.STUDENT -> R.string.spim_insurance_details_discount_student_content_description
        else -> getDiscountLabelRes(this)
    }
    return labelRes.getResourceString()
}
