/*
 * Turns a loan response into the ordered rows of the loan details screen, and replaces the
 * adapter's sections each time a new state arrives. Each optional row is built only when its
 * source value is present, and usually only when it is also non-empty or positive. listOfNotNull
 * then drops the rows that were not built. The fixed order is: the general loan rows, the
 * borrowers, the new debit account and its explanation, the lender with its spacer, and finally
 * the collaterals.
 */
package se.belleto.calritix.lending.moreloandetails

import textconfig.TextConfigFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.utils.OakText

class MoreLoanDetailsAdapter : BaseScrollViewAdapter<MoreLoanDetailsState>() {

    override fun updateState(state: MoreLoanDetailsState) {
        val response = state.response
        // Unlike most rows below, a fixed interest period is shown even when it is an empty
        // string, because only null is filtered out.
        val fixedInterestPeriod = response.detail?.fixedInterestPeriod?.let {
            OakListItem(
                firstLineConfig = TextConfigFactory.fromResId(R.string.loan_detail_fixed_interest_period),
                rightValueConfig = ListItemUtils.createValueConfig(it)
            )
        }
        val amortizationPlan = response.detail?.amortizationPlan
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_detail_amortization_plan),
                    rightValueConfig = ListItemUtils.createValueConfig(it)
                )
            }
        val clearingNrItem = response.loan?.account?.clearingNumber
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.generic_account_info_clearingnr),
                    rightValueConfig = ListItemUtils.createValueConfig(it)
                ).withAccessibility()
            }

        val accountNrItem = response.loan?.account?.accountNumber
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                // A missing detail counts as false, so the row is labelled as a loan number unless
                // the response explicitly asks for the account number label.
                val showAccountNumber = response.detail?.showAccountNumber == true
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(
                        if (showAccountNumber) {
                            R.string.loan_account_number
                        } else {
                            R.string.loan_number
                        }
                    ),
                    rightValueConfig = ListItemUtils.createValueConfig(it)
                ).withAccessibility()
            }
        val paymentIntervalInterest = response.detail?.paymentIntervalInterest
            ?.takeIf { it.isNotEmpty() }
            ?.let {
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_detail_payment_interval),
                    rightValueConfig = ListItemUtils.createValueConfig(it)
                )
            }
        // The row is shown only for a positive amountValue, but it displays the separate amount
        // field, so the check and the shown text come from different properties.
        val amortizationOnDueDateItem = response.detail?.amortizationOnDueDate
            ?.takeIf { it.amountValue > 0 }
            ?.let {
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_detail_amortization_on_due_date),
                    rightValueConfig = MaxValueConfig(OakText(response.detail?.amortizationOnDueDate?.amount))
                ).withAccessibility()
            }

        val finalDueDate = response.corporateFinalDueDate
            ?.let {
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_details_corporate_final_due_date),
                    rightValueConfig = ListItemUtils.createValueConfig(it)
                )
            }
        // The value is converted with toInt and only a positive result produces a row; the integer
        // is passed as the format argument of the remaining-time string.
        val remainingRepaymentTimetem =
            response.detail?.remainingRepaymentTime?.toInt()
                ?.takeIf { it > 0 }
                ?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.loan_detail_amortization_time_remaining),
                        rightValueConfig = MaxValueConfig(
                            OakText(
                                ResourcesUtil.getString(
                                    R.string.loan_detail_remaining_repayment_time,
                                    it
                                )
                            )
                        )
                    )
                }

        // The listed order is the on-screen order of the general rows; any null entry is dropped
        // without leaving a gap.
        val commonItems = listOfNotNull(
            fixedInterestPeriod,
            amortizationPlan,
            clearingNrItem,
            accountNrItem,
            paymentIntervalInterest,
            amortizationOnDueDateItem,
            finalDueDate,
            remainingRepaymentTimetem
        )

        val borrowerItems = response.detail?.borrowers
        // Elvis binds tighter than the comparison here, so this is (size ?: 0) > 1 and null
        // borrowers give false.
        val showBorrowerIndex = borrowerItems?.size ?: 0 > 1
        // With two borrowers the labels become the borrower string followed by " 1" and " 2". With
        // one borrower the plain label is used, and null borrowers give no rows at all.
        val borrowersItemList = borrowerItems?.mapIndexed { index, borrower ->
            return@mapIndexed OakListItem(
                firstLineConfig = MaxTextConfig(
                    if (showBorrowerIndex) {
                        OakText(
                            ResourcesUtil.getString(R.string.loan_details_borrower) + " " + (index + 1)
                        )
                    } else {
                        OakText(R.string.loan_details_borrower)
                    }
                ),
                rightValueConfig = MaxValueConfig(OakText(borrower.name)),
                rightSubValueConfig = MaxValueConfig(OakText(borrower.customerNumber))
            ).withAccessibility()
        } ?: emptyList<OakListItem>()

        // Without an account name, only the formatted account number is shown
        val newDebitAccountItem =
            (if (response.loan?.accountForPayment?.name.isNullOrEmpty()) {
                null
            } else {
                OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(R.string.loan_details_new_debit_account),
                    rightValueConfig = MaxValueConfig(OakText(response.loan?.accountForPayment?.name)),
                    rightSubValueConfig = MaxValueConfig(OakText(response.loan?.accountForPayment?.fullyFormattedNumber))
                ).withAccessibility()
            }) ?: response.loan?.accountForPayment?.fullyFormattedNumber
                ?.takeIf { it.isNotEmpty() }
                ?.let {
                    val accountNumber = response.loan?.accountForPayment?.fullyFormattedNumber
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(R.string.loan_details_new_debit_account),
                        rightValueConfig = MaxValueConfig(OakText(accountNumber))
                    ).withAccessibility()
                }

        // The explanation depends only on accountForPayment being non-null, so it still appears
        // when neither debit account row was built.
        val newDebitAccountExplanationBox = OakExplanationCopyItem(
            text = OakText(R.string.loan_details_new_debit_account_description)
        ).takeIf {
            response.loan?.accountForPayment != null
        }

        // The spacer and the lender row share the same condition, so the lender row is always
        // preceded by a double space and neither appears alone.
        val lenderItem = OakSpaceItem(
            size = OakSpacingSize.DOUBLE
        ).takeIf {
            response.lender != null
        }

        val lenderListItem = OakListItem(
            firstLineConfig = TextConfigFactory.fromResId(R.string.loan_lender),
            secondLineConfig = MaxTextConfig(OakText(response.lender))
        ).takeIf {
            response.lender != null
        }

        val borrowerAndAccountInfoList = commonItems +
                borrowersItemList +
                listOfNotNull(
                    newDebitAccountItem,
                    newDebitAccountExplanationBox,
                    lenderItem,
                    lenderListItem
                )

        val collateralItems = response.detail?.collaterals
        // Same indexing rule as for borrowers: numbers are added only when there are at least two
        // collaterals.
        val showCollateralIndex = collateralItems?.size ?: 0 > 1
        val collateralsItemList = collateralItems?.mapIndexed { index, collateral ->
            return@mapIndexed OakListItem(
                firstLineConfig = MaxTextConfig(
                    if (showCollateralIndex) {
                        OakText(
                            ResourcesUtil.getString(R.string.loan_details_collateral) + " " + (index + 1)
                        )
                    } else {
                        OakText(R.string.loan_details_collateral)
                    }
                ),
                secondLineConfig = MaxTextConfig(OakText(collateral.description))
            ).withAccessibility()
        } ?: emptyList<OakListItem>()

        val finalList =  borrowerAndAccountInfoList + collateralsItemList

        // Assigning sections replaces the whole list, so rows missing from the new response
        // disappear instead of being kept from an earlier state.
        sections = finalList
    }
}
