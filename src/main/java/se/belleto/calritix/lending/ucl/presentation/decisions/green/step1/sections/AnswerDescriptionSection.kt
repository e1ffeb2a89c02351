/*
 * Builds a Groupie section for a loan offer by adding list items once, in the constructor, in a
 * fixed order. The order is: the approved amount, an optional note on how it differs from the
 * applied amount, an optional note on redeeming other credits, the monthly cost, the interest rate
 * and an explanation. Each wording variant is picked by offer.isLoanWithCoApplicant. Amount
 * strings have their spaces removed before they are parsed or formatted.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.green.step1.sections

import com.xwray.groupie.Section
import textconfig.TextConfigFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.ucl.data.model.entity.RedemptionOfExternalCredits
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.util.extensions.accessible
import se.belleto.calritix.lending.util.extensions.formatAmount
import se.belleto.calritix.lending.util.extensions.toDisplayAmount
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Section describing the loan offer answer in UCL green step 1.
 */
internal class AnswerDescriptionSection(
    private val offer: UCLOffer,
) : Section() {

    /**
     * Items appear in the order they are added here, and nothing is added after construction.
     */
    init {
        add(
            OakOverviewSummaryItem(
                OakText(R.string.loan_ucl_green_step1_borrow_title),
                OakText(
                    ResourcesUtil.getFormattedString(
                        if (offer.isLoanWithCoApplicant) R.string.generic_amount_format_long else R.string.generic_amount_format,
                        offer.offerDetails?.approvedLoanAmount?.replace(" ", "")?.formatAmount()
                    )
                )
            ).accessible()
        )
        // Both amounts have their spaces removed and are parsed with toInt, and a missing amount
        // counts as 0. Example: approved "150 000" against applied "120 000" gives 150000 >
        // 120000, so the increased-amount note is shown. Equal amounts add no note. A non-numeric
        // string makes toInt throw NumberFormatException.
        if ((offer.offerDetails?.approvedLoanAmount?.replace(" ", "")?.toInt() ?: 0) > (offer.offerDetails?.appliedLoanAmount?.replace(
                " ",
                ""
            )?.toInt() ?: 0)
        ) {
            // The applied amount goes into the text as the raw string, without formatAmount.
            add(
                OakCopyTextItem(
                    OakText(
                        if (offer.isLoanWithCoApplicant) ResourcesUtil.getFormattedString(
                            R.string.loan_ucl_green_step1_different_approved_loan_increased_info_co_applicant,
                            offer.offerDetails?.appliedLoanAmount
                        )
                        else ResourcesUtil.getFormattedString(
                            R.string.loan_ucl_green_step1_different_approved_loan_increased_info_main_applicant,
                            offer.offerDetails?.appliedLoanAmount
                        )
                    )
                ).accessible()
            )
        } else if ((offer.offerDetails?.approvedLoanAmount?.replace(" ", "")?.toInt() ?: 0) < (offer.offerDetails?.appliedLoanAmount?.replace(
                " ",
                ""
            )?.toInt() ?: 0)
        ) {
            // This mirrors the increased case for an approved amount below the applied one, e.g.
            // 100000 < 120000.
            add(
                OakCopyTextItem(
                    OakText(
                        if (offer.isLoanWithCoApplicant) ResourcesUtil.getFormattedString(
                            R.string.loan_ucl_green_step1_different_approved_loan_reduced_info_co_applicant,
                            offer.offerDetails?.appliedLoanAmount
                        )
                        else ResourcesUtil.getFormattedString(
                            R.string.loan_ucl_green_step1_different_approved_loan_reduced_info_main_applicant,
                            offer.offerDetails?.appliedLoanAmount
                        )
                    )
                ).accessible()
            )
        }

        // Bank-side and customer-side totals are summed separately from two different lists and
        // then combined.
        var redemptionBankAmount = 0.0
        var redemptionCustomerAmount = 0.0
        offer.applicationDetail?.otherLoans?.filter { it.doRedeem }
            ?.forEach { creditDetail ->
                redemptionBankAmount += (creditDetail.amount?.toDouble() ?: 0.0)
            }
        // Customer-side credits already hold a numeric amount under currentCreditAmount, so no
        // parsing is needed.
        offer.applicationDetail?.existingCredits?.filter { it.doRedeem }
            ?.forEach { creditDetail ->
                redemptionCustomerAmount += (creditDetail.currentCreditAmount?.amount ?: 0.0)
            }
        // Example: 50000.0 from other loans plus 25000.0 from existing credits gives 75000.0.
        val redemptionAmount = redemptionBankAmount + redemptionCustomerAmount

        // The bank wording embeds the combined total, converted from the Double's string through
        // toDisplayAmount and then formatAmount.
        val redemptionOfExternalCreditsBankToApproveText: String = if (offer.isLoanWithCoApplicant) {
            ResourcesUtil.getFormattedString(
                R.string.loan_ucl_green_step1_bank_redemption_text_co_applicant,
                redemptionAmount.toString().toDisplayAmount().formatAmount()
            )
        } else {
            ResourcesUtil.getFormattedString(
                R.string.loan_ucl_green_step1_bank_redemption_text_main_applicant,
                redemptionAmount.toString().toDisplayAmount().formatAmount()
            )
        }

        // The customer wording carries no amount.
        val redemptionOfExternalCreditsCustomerToApproveText: String = if (offer.isLoanWithCoApplicant) {
            ResourcesUtil.getString(R.string.loan_ucl_green_step1_customer_redemption_text_co_applicant)
        } else {
            ResourcesUtil.getString(R.string.loan_ucl_green_step1_customer_redemption_text_main_applicant)
        }
        // A null or any other redemption mode yields an empty string.
        val redemptionOfExternalCreditsToApproveText =
            when(offer.offerDetails?.redemptionOfExternalCredits) {
                RedemptionOfExternalCredits.BANK -> redemptionOfExternalCreditsBankToApproveText
                RedemptionOfExternalCredits.CUSTOMER -> redemptionOfExternalCreditsCustomerToApproveText
                else -> ""
            }

        // Whether this item is added depends only on the summed total. The redemption mode only
        // chooses its text.
        if (redemptionAmount > 0) {
            add(
                OakCopyTextItem(
                    OakText(redemptionOfExternalCreditsToApproveText)
                ).accessible()
            )
        }
        // The monthly cost value is inserted unchanged into the per-month format string.
        add(
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_ucl_green_step1_monthly_amount_title),
                rightValueConfig = MaxValueConfig(
                    OakText(
                        ResourcesUtil.getFormattedString(
                            R.string.generic_kr_per_month_format
                            , offer.offerDetails?.sumLoanCostAndMonthlyPeriodicity
                        )
                    )
                )
            ).accessible()
        )
        // Only the title varies by applicant, and the rate string is shown as received.
        add(
            OakListItem(
                firstLineConfig = MaxTextConfig(
                    OakText(
                        if (offer.isLoanWithCoApplicant) {
                            R.string.loan_ucl_green_step1_individual_interest_rate_title_co_applicant
                        } else {
                            R.string.loan_ucl_green_step1_individual_interest_rate_title_main_applicant
                        }
                    )),
                rightValueConfig = MaxValueConfig(
                    OakText(
                        offer.offerDetails?.applicableRate
                    )
                )
            ).accessible()
        )
        // This item is added unconditionally, so it is always the last one in the section.
        add(OakExplanationCopyItem(OakText(R.string.loan_ucl_green_step1_individual_interest_rate_description)))
    }
}
