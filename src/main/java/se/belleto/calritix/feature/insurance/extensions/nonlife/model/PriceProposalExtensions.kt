/*
 * Turns a PriceProposal into the UI data for the sign-up price section and the price summary.
 * Discounts are split by hasAmount into discounts with an amount and no-cost offers. Whether the
 * premiums include a yearly premium decides whether yearly amounts with the plain kr format or
 * monthly amounts with the per-month format are used. The title and description from getPriceTitle
 * and getPriceDescription are shown as text. They are also joined into spoken accessibility labels
 * that pass through expandKrPerMonth.
 */
package se.belleto.calritix.feature.insurance.extensions.nonlife.model

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.feature.insurance.activity.details.extensions.getDiscountContentDescription
import se.belleto.calritix.feature.insurance.activity.details.extensions.getDiscountLabelRes
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.DiscountUiData
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.PriceSectionUiData
import se.belleto.calritix.feature.insurance.activity.signup.uimodel.SummarySectionUiData
import se.belleto.calritix.feature.insurance.extensions.expandKrPerMonth
import se.belleto.calritix.feature.insurance.util.formatStringRes
import se.belleto.calritix.feature.insurance.util.getStringRes
import se.belleto.calritix.lib.insurance.nonlife.model.PeriodicityEnum
import se.belleto.calritix.lib.insurance.nonlife.model.PriceProposal
import se.belleto.calritix.lib.insurance.nonlife.model.extensions.hasAmount
import se.belleto.calritix.ui.utils.OakText

/**
 * Only discounts with an amount are mapped, and a null discounts list yields an empty list.
 */
internal fun PriceProposal.toDiscountUiDataWithAmount(): List<DiscountUiData> =
    discounts?.filter { it.hasAmount() }
        .orEmpty()
        .map {
            // Pairs a string resource with the raw amount: the yearly amount with the kr format
            // when a yearly premium exists, otherwise the monthly amount with the per-month
            // format.
            val value = when {
                premiums.hasYearlyPremium() -> R.string.amount_kr_format to it.yearlyAmount?.unformattedAmount
                else -> R.string.amount_kr_per_month_format to it.monthlyAmount?.unformattedAmount
            }
            val valueStringRes = value.first
            val rawPrice = value.second
            // A missing amount is formatted with an empty string as its argument.
            val price = formatStringRes(
                valueStringRes,
                rawPrice?.let { amount -> Convert.formatDecimal(amount) }.orEmpty()
            )

            // The visible name uses the discount label while the accessibility label uses the
            // content description. Both fall back to "0" when the percentage cannot be formatted.
            DiscountUiData(
                name = OakText(
                    formatStringRes(
                        R.string.sni_insurance_name_and_percent_format,
                        getStringRes(it.getDiscountLabelRes()),
                        Convert.formatDecimal(it.discountPercentage) ?: "0"
                    )
                ),
                price = OakText(price),
                accessibilityLabel = OakText(
                    "${
                        formatStringRes(
                            R.string.sni_insurance_name_and_percent_format,
                            it.getDiscountContentDescription(),
                            Convert.formatDecimal(it.discountPercentage) ?: "0"
                        )
                    }. ${price.expandKrPerMonth()}."
                )
            )
        }

/**
 * Complement of toDiscountUiDataWithAmount: each discount without an amount gets the fixed
 * no-cost-for-three-months price text.
 */
internal fun PriceProposal.toNoCostDiscountUiData(): List<DiscountUiData> =
    discounts?.filterNot { it.hasAmount() }
        .orEmpty()
        .map {
            DiscountUiData(
                name = OakText(getStringRes(it.getDiscountLabelRes())),
                price = OakText(R.string.sni_insurance_no_cost_three_months),
                accessibilityLabel = OakText(
                    "${it.getDiscountContentDescription()}. ${
                        getStringRes(R.string.sni_insurance_no_cost_three_months_content_description)
                    }."
                )
            )
        }

/**
 * Adds the discount back onto the discounted price, so a price of 900 with a discount of 100 shows
 * 1000 as the price before discount. Returns null when the discount is zero or negative, so no
 * before-discount line is shown.
 */
private fun formatPriceBeforeDiscount(priceBeforeDiscount: Double, discount: Double, hasYearlyPrice: Boolean): String? {
    val hasDiscount = discount > 0.0
    val amountBeforeDiscount = Convert.formatAmount(priceBeforeDiscount + discount).orEmpty()

    return when {
        // The yearly check must come before the plain hasDiscount case, or yearly prices would get
        // the recurring wording.
        hasDiscount && hasYearlyPrice -> formatStringRes(
            R.string.spim_insurance_sign_up_before_discount_one_time_format,
            amountBeforeDiscount
        )
        hasDiscount -> formatStringRes(
            R.string.spim_insurance_sign_up_before_discount_format,
            amountBeforeDiscount
        )
        else -> null
    }
}

/**
 * A yearly premium takes priority over the discount check. Any non-empty discounts list, even one
 * holding only no-cost discounts, selects the with-discount wording.
 */
internal fun getPriceTitle(proposal: PriceProposal): String = getStringRes(
    when {
        proposal.premiums.hasYearlyPremium() && !proposal.discounts.isNullOrEmpty() ->
            R.string.spim_insurance_sign_up_your_one_time_cost_with_discount
        proposal.premiums.hasYearlyPremium() -> R.string.spim_insurance_sign_up_one_time
        !proposal.discounts.isNullOrEmpty() -> R.string.spim_insurance_sign_up_your_price_with_discount
        else -> R.string.spim_insurance_sign_up_your_price
    }
)

/**
 * With a yearly premium, a missing amount counts as 0.0, and the text is null when the yearly
 * discounts sum to zero.
 */
private fun getPriceDescription(proposal: PriceProposal): String? = when {
    proposal.premiums.hasYearlyPremium() -> formatPriceBeforeDiscount(
        proposal.premiums.getYearlyPremiumAmount()?.unformattedAmount ?: 0.0,
        getTotalYearlyDiscount(proposal),
        true
    )
    // A monthly premium only gets a before-discount line when the discounts list is non-empty.
    proposal.premiums.getMonthlyPremiumAmount() != null && !proposal.discounts.isNullOrEmpty() -> formatPriceBeforeDiscount(
        proposal.premiums.getMonthlyPremiumAmount()?.unformattedAmount ?: 0.0,
        getTotalMonthlyDiscount(proposal),
        false
    )
    // A monthly premium without discounts has no description. With no monthly or yearly premium,
    // the user is asked to enter more information.
    proposal.premiums.getMonthlyPremiumAmount() != null -> null
    else -> getStringRes(R.string.sni_insurance_enter_more_info_to_see_price)
}

/**
 * Discounts without a monthly amount add 0.0, and a null list gives 0.0.
 */
private fun getTotalMonthlyDiscount(proposal: PriceProposal): Double =
    proposal.discounts?.sumOf { it.monthlyAmount?.unformattedAmount ?: 0.0 } ?: 0.0

private fun getTotalYearlyDiscount(proposal: PriceProposal): Double =
    proposal.discounts?.sumOf { it.yearlyAmount?.unformattedAmount ?: 0.0 } ?: 0.0

/**
 * The accessibility label reads "title. premium. description." and drops the premium or
 * description text when it is null.
 */
internal fun PriceProposal.toPriceSectionUiData(pageTitle: OakText): PriceSectionUiData = PriceSectionUiData(
    pageTitle = pageTitle,
    priceTitle = getPriceTitle(this),
    priceDescription = getPriceDescription(this),
    premiumText = premiums.getPremiumText(),
    priceAccessibilityLabel = listOf(
        getPriceTitle(this),
        ". ",
        premiums.getPremiumText()?.let { "$it." }.orEmpty(),
        " ",
        getPriceDescription(this)?.let { "$it." }.orEmpty()
    ).joinToString("").expandKrPerMonth(),
    extendedPriceLabel = getStringRes(R.string.sni_insurance_read_more_about_your_price),
    withDiscount = toDiscountUiDataWithAmount(),
    noCostDiscount = toNoCostDiscountUiData(),
    totalDiscount = DiscountUiData(
        name = OakText(
            getStringRes(R.string.sni_insurance_total_discount),
        ),
        price = OakText(
            formatStringRes(
                if (premiums.hasYearlyPremium()) {
                    // The total row follows the same yearly or monthly choice as the individual
                    // discount rows.
                    R.string.amount_kr_format
                } else {
                    R.string.amount_kr_per_month_format
                },
                Convert.formatDecimal(
                    if (premiums.hasYearlyPremium()) {
                        // Example: monthly discounts of 50 and 25 give a total of 75 formatted
                        // with the per-month format. When formatting fails, an empty string is
                        // used.
                        getTotalYearlyDiscount(this)
                    } else {
                        getTotalMonthlyDiscount(this)
                    }
                ) ?: ""
            )
        ),
        accessibilityLabel = OakText(
            listOf(
                getStringRes(R.string.sni_insurance_total_discount),
                ". ",
                formatStringRes(
                    if (premiums.hasYearlyPremium()) {
                        // The spoken total repeats the visible total and then passes it through
                        // expandKrPerMonth.
                        R.string.amount_kr_format
                    } else {
                        R.string.amount_kr_per_month_format
                    },
                    Convert.formatDecimal(
                        if (premiums.hasYearlyPremium()) {
                            getTotalYearlyDiscount(this)
                        } else {
                            getTotalMonthlyDiscount(this)
                        }
                    ) ?: ""
                ).expandKrPerMonth(),
                ".",
            ).joinToString("")
        ),
    )
)

/**
 * The no-cost and discount titles are set only when at least one discount of that kind exists,
 * otherwise they are null.
 */
fun PriceProposal.toSummarySectionUiData(): SummarySectionUiData = SummarySectionUiData(
    summaryTitle = getPriceTitle(this),
    summaryPremiumText = premiums.getPremiumText().orEmpty(),
    summaryPremiumDescription = getPriceDescription(this),
    summaryNoCostDiscountTitle = if (
        discounts.orEmpty().any { !it.hasAmount() }
    ) { getStringRes(R.string.sni_insurance_detail_offer) } else { null },
    summaryNoCostDiscounts = toNoCostDiscountUiData(),
    summaryDiscountTitle = if (
        discounts.orEmpty().any { it.hasAmount() }
    ) { getStringRes(R.string.sni_insurance_detail_discounts) } else { null },
    summaryDiscounts = toDiscountUiDataWithAmount(),
    summaryPriceAccessibilityLabel = listOf(
        getPriceTitle(this),
        ". ",
        premiums.getPremiumText()?.let { "$it." }.orEmpty(),
        " ",
        getPriceDescription(this)?.let { "$it." }.orEmpty()
    ).joinToString("").expandKrPerMonth()
)

/**
 * Uses the first premium with YEAR periodicity. Returns null when premiums is null, no yearly
 * premium exists, or its price is null.
 */
fun PriceProposal.getYearlyPriceText(): String? {
    return premiums?.firstOrNull { it.periodicity == PeriodicityEnum.YEAR }?.price?.let {
        formatPriceAmount(PeriodicityEnum.YEAR, it)
    }
}
