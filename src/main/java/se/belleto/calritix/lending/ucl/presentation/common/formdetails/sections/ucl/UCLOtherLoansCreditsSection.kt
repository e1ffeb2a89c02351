/*
 * Builds the list items for the other-loans-and-credits part of a UCL form detail screen, all from
 * the init block through addItem on UCLDetailsSection. If any other loan or existing credit is
 * marked for redemption, items are split into a non-redeemed group and a redeemed group, each
 * under its own subheader. Otherwise only non-internal other loans are shown, or an empty-state
 * text when none remain. addCreditItems picks a row layout by loan type, and borrowerName turns
 * the borrower type into first names taken from the form. The showBorrower flag only affects the
 * borrower line of redeemed existing credits.
 */
package se.belleto.calritix.lending.ucl.presentation.common.formdetails.sections.ucl


import androidx.compose.runtime.internal.StabilityInferred
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.lending.ucl.domain.model.Borrower
import se.belleto.calritix.lending.ucl.domain.model.BorrowerType
import se.belleto.calritix.lending.ucl.domain.model.UCLForm
import se.belleto.calritix.lending.ucl.domain.model.UCLOtherLoanAndCredit
import se.belleto.calritix.lending.util.extensions.applyAccessibility
import se.belleto.calritix.lending.util.extensions.formatAmount
import se.belleto.calritix.lending.util.extensions.formatSignedAmount
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.loan.common.model.ExistingLoanType
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

@StabilityInferred(parameters = 0)
class UCLOtherLoansCreditsSection(
    private val form: UCLForm,
    private val showBorrower: Boolean
) : UCLDetailsSection() {

    /**
     * A null otherLoans list is treated as empty, and the list is computed once on first access,
     * so every filter below works on the same list.
     */
    private val otherLoans = lazy {
        form.otherLoans.orEmpty()
    }

    init {
        addItem(OakSpaceItem())
        addItem(OakHeaderItem(OakText(R.string.loan_ucl_verify_other_loans_credits)))

        // On other loans doRedeem is nullable, so only an explicit true counts and null counts as
        // not redeemed; existing credits carry a plain Boolean.
        val hasRedeemedCredits = otherLoans.value.any { it.doRedeem == true } ||
            form.existingCredits.any { it.doRedeem }

        when {
            hasRedeemedCredits -> {
                // Unlike the else branch, internal loans are not filtered out here, so
                // non-redeemed internal loans are still listed.
                val nonRedeemedCredits = otherLoans.value.filterNot { it.doRedeem == true }

                // Add non redeemed items
                if (nonRedeemedCredits.isNotEmpty()) {
                    // The header text is filled with complainText from the current bank config;
                    // the cast throws ClassCastException if that config is not a
                    // BankRuntimeConfig.
                    addItem(OakSubHeaderItem(OakText(
                        ResourcesUtil.getFormattedString(
                            R.string.loan_ucl_verify_other_loans_credits_non_redeem_header,
                            (BankConfigStore.current() as BankRuntimeConfig).complainText
                        ),
                    )))
                }
                // Called even for an empty list, in which case it adds nothing.
                addCreditItems(nonRedeemedCredits)

                // Add redeemed items
                val redeemedExistingCredits = form.existingCredits.filter { it.doRedeem }
                val redeemedOtherLoans = otherLoans.value.filter { it.doRedeem == true }
                // Because hasRedeemedCredits uses the same predicates as these two filters, at
                // least one list is non-empty in this branch, so the redeem header is always added
                // here.
                if (redeemedExistingCredits.isNotEmpty() || redeemedOtherLoans.isNotEmpty()) {
                    addItem(OakSubHeaderItem(OakText(R.string.loan_ucl_verify_other_loans_credits_redeem_header)))
                }
                // Redeemed existing credits come before redeemed other loans. Their borrower line
                // is left empty unless showBorrower is set, and the amount comes from
                // currentCreditAmount rather than a loan amount.
                for (credit in redeemedExistingCredits) {
                    addItem(
                        OakListItem(
                            firstLineConfig = MaxTextConfig(OakText(credit.productCategory)),
                            secondLineConfig = MaxTextConfig(OakText(credit.fullyFormattedNumber)),
                            thirdLineConfig = MaxTextConfig(
                                if (showBorrower) OakText(
                                    "${ResourcesUtil.getString(R.string.loan_ucl_other_loans_add_loan_borrower)} ${credit.borrowers}"
                                ) else OakText()
                            ),
                            rightValueConfig = MaxValueConfig(OakText(ResourcesUtil.getFormattedString(R.string.generic_amount_format, credit.currentCreditAmount?.amount?.formatAmount())))
                        ).applyAccessibility(true)
                    )
                }
                // Redeemed other loans reuse the shared type-based layouts.
                addCreditItems(redeemedOtherLoans)
            }

            else -> {
                // Only loans with isInternal set to true are dropped; a null flag keeps the loan.
                val loans = otherLoans.value.filter { it.isInternal != true }

                when {
                    // The empty-state text appears only in this branch; the redeem branch never
                    // shows it.
                    loans.isEmpty() -> {
                        addItem(
                            OakCopyTextItem(text = OakText(R.string.loan_ucl_verify_other_loans_credits_empty))
                        )
                    }

                    else -> {
                        addCreditItems(loans)
                    }
                }
            }
        }
    }

    /**
     * A null type (or null inner type) falls through to the else layout, which then shows a null
     * display name.
     */
    private fun addCreditItems(loans: List<UCLOtherLoanAndCredit>) {
        for (credit in loans) {
            when (credit.type?.type) {
                // Credit cards and overdrafts show the type, the bank, a debtor-labelled borrower
                // line and the signed amount in the plain amount format.
                ExistingLoanType.CREDIT_CARD,
                ExistingLoanType.OVERDRAFT ->
                    addItem(
                        OakListItem(
                            firstLineConfig = MaxTextConfig(OakText(credit.type.displayName)),
                            secondLineConfig = MaxTextConfig(OakText(credit.bank?.displayName)),
                            thirdLineConfig = MaxTextConfig(OakText("${ResourcesUtil.getString(R.string.loan_ucl_verify_other_loans_credits_borrower_debtor)} ${credit.borrower.borrowerName()}"
                            )),
                            rightValueConfig = MaxValueConfig(OakText(ResourcesUtil.getFormattedString(R.string.generic_amount_format, credit.amount?.formatSignedAmount())))
                        ).applyAccessibility()
                    )

                // Student loans have no bank line, put the borrower on the second line and format
                // the amount per month.
                ExistingLoanType.STUDENT ->
                    addItem(
                        OakListItem(
                            firstLineConfig = MaxTextConfig(OakText(credit.type.displayName)),
                            secondLineConfig = MaxTextConfig(OakText("${ResourcesUtil.getString(R.string.loan_ucl_other_loans_add_loan_borrower)} ${credit.borrower.borrowerName()}")),
                            rightValueConfig = MaxValueConfig(OakText(ResourcesUtil.getFormattedString(R.string.generic_kr_per_month_format, credit.amount?.formatSignedAmount())))
                        ).applyAccessibility()
                    )

                else ->
                    addItem(
                        OakListItem(
                            firstLineConfig = MaxTextConfig(OakText(credit.type?.displayName)),
                            secondLineConfig = MaxTextConfig(OakText(credit.bank?.displayName)),
                            thirdLineConfig = MaxTextConfig(OakText("${ResourcesUtil.getString(R.string.loan_ucl_other_loans_add_loan_borrower)} ${credit.borrower.borrowerName()}")),
                            rightValueConfig = MaxValueConfig(OakText(ResourcesUtil.getFormattedString(R.string.generic_negative_amount_format, credit.amount?.formatSignedAmount())))
                        ).applyAccessibility()
                    )
            }
        }
    }

    /**
     * Returns null when the borrower or its type is null, and the string templates that call this
     * then print "null". For a main applicant it yields the form's first name, and for a
     * co-applicant the co-applicant's first name, which becomes "null" if there is no
     * co-applicant. Together it joins both names with a comma and a space.
     */
    private fun Borrower?.borrowerName() = this?.type?.let {
        when (it) {
            BorrowerType.MAIN_APPLICANT -> form.firstName.toString()
            BorrowerType.CO_APPLICANT -> form.coApplicant?.firstName.toString()
            BorrowerType.TOGETHER_WITH_CO_APPLICANT -> "${form.firstName}, ${form.coApplicant?.firstName}"
        }
    }
}
