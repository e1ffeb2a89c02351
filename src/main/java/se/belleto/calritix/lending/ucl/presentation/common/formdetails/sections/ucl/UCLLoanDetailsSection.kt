/*
 * Builds the top of the loan summary: the requested amount, an optional note on how much existing
 * debt will be redeemed, then purpose, repayment period and, for non-private forms, union.
 */
package se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.ucl.presentation.util.extensions.formatRepaymentPeriodYears
import se.belleto.calritix.lending.util.extensions.applyAccessibility
import se.belleto.calritix.lending.util.extensions.formatCurrency
import se.belleto.calritix.lending.util.extensions.stripFormatting
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.utils.OakText

internal class UCLLoanDetailsSection(
    val form: UCLForm
) : UCLDetailsSection() {

    init {
        // The wording switches to the plural variant whenever a co-applicant is present.
        val label = when (form.coApplicant) {
            null -> OakText(R.string.loan_ucl_verify_you_want_borrow_single)
            else -> OakText(R.string.loan_ucl_verify_you_want_borrow_multi)
        }
        add(
            OakOverviewSummaryItem(
                label,
                OakText(text = ResourcesUtil.getFormattedString(R.string.generic_amount_format, form.loanAmount?.formatCurrency()))
            ).applyAccessibility()
        )

        // Amounts of the loans and credits the applicant wants to redeem
        val redeemQuoteMoneyAmount = form.existingCredits
            .filter { it.doRedeem }
            .sumOf { StringUtil.removeNonDigits(it.currentCreditAmount?.amount?.stripFormatting()).toInt() }
        // Other loans contribute their amount converted with toInt, and a null amount counts as 0.
        val redeemOtherLoanMoneyAmount = form.otherLoans
            .filter { it.doRedeem }
            .sumOf { it.amount?.toInt() ?: 0 }
        // For example, redeemed credits of 10000 and redeemed other loans of 5000 give 15000;
        // entries with doRedeem false are left out of both sums.
        val totalRedeem = redeemQuoteMoneyAmount + redeemOtherLoanMoneyAmount

        // When nothing is redeemed the total is 0 and no redeem note is added. Otherwise the total
        // is turned back into a string for formatCurrency, wrapped in the amount format, and then
        // in the redeem sentence.
        if (totalRedeem > 0) {
            add(
                OakExplanationCopyItem(
                    OakText(
                        text = ResourcesUtil.getFormattedString(
                            R.string.loan_ucl_verify_amount_redeem,
                            ResourcesUtil.getFormattedString(R.string.generic_amount_format, totalRedeem.toString().formatCurrency())
                        )
                    )
                ).applyAccessibility()
            )
        }

        addDescriptionListItem(OakText(R.string.loan_ucl_verify_purpose), OakText(form.borrowPurpose?.displayText))
        addDescriptionListItem(OakText(R.string.loan_ucl_verify_repayment_period), OakText(form.repaymentYears?.toString().formatRepaymentPeriodYears()))
        // Comparing with false means the union row is skipped both when isPrivate is true and when
        // it is null.
        if (form.isPrivate == false) {
            addDescriptionListItem(OakText(R.string.loan_ucl_verify_union), OakText(form.union))
        }
    }
}
