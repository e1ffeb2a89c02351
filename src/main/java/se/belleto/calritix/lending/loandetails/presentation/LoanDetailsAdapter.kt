/*
 * Builds the loan details screen as six ordered list sections and refills them each time a new
 * LoanDetailsState arrives. The constructor hands the click callbacks to the section objects and
 * fixes the order of the sections. updateState reads the loan and its detail response and derives
 * the items for each section from the response fields. Its rows depend on whether the loan is
 * corporate, consumer or neither, and on flags in the response. Items built here route their
 * clicks back through methods on those same section objects, so the sections must exist before any
 * state is applied.
 */
package se.belleto.calritix.lending.loandetails.presentation

import android.view.ViewGroup
import com.xwray.groupie.Item
import com.xwray.groupie.Section
import textconfig.TextConfigFactory
import se.sparbankerna.calritix.R
import se.belleto.calritix.cards.blockandreplace.ListItemUtils
import se.belleto.calritix.common.extensions.setItem
import se.belleto.calritix.common.extensions.updateSection
import se.belleto.calritix.common.mvvm.BaseScrollViewAdapter
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lending.loandetails.presentation.section.AttentionSection
import se.belleto.calritix.lending.loandetails.presentation.section.DetailsSection
import se.belleto.calritix.lending.loandetails.presentation.section.HighlightSection
import se.belleto.calritix.lending.loandetails.presentation.section.PaymentSection
import se.belleto.calritix.lending.loandetails.presentation.section.RenewalConditionsSection
import se.belleto.calritix.lending.util.extensions.withAccessibility
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.oak.maxValueC
import se.belleto.calritix.loan.common.model.Loan
import se.belleto.calritix.loan.common.model.LoanInvoice
import se.belleto.calritix.loan.common.service.response.LoanDetailResponse
import se.belleto.calritix.loan.mortgage.model.ChangeType
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakAttentionLargeItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakHighlightAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.message.OakAttention
import se.belleto.calritix.ui.utils.OakButtonConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig
import java.util.Date
import java.util.Objects

/**
 * Each callback is passed to exactly one section object in init; the adapter never calls them
 * itself, only through the section methods that its items reference.
 */
class LoanDetailsAdapter(
    onAttentionAction: () -> Unit,
    onDetailsAction: (Loan) -> Unit,
    onRenewalAction: () -> Unit,
    onPaymentSecondary: (LoanInvoice, String?) -> Unit,
    onPaymentPrimary: (String?) -> Unit,
) : BaseScrollViewAdapter<LoanDetailsState>() {
    /**
     * Public so that items built in updateState can reference section members such as
     * attentionItem and the click methods; all six are assigned once in init.
     */
    val attentionSection: AttentionSection
    /**
     * A plain Section with no callbacks of its own; it only ever holds the change conditions
     * button added in updateState, or nothing.
     */
    val buttonSection: Section
    val detailsSection: DetailsSection
    val highlightSection: HighlightSection
    val paymentSection: PaymentSection
    val renewalConditionsSection: RenewalConditionsSection

    /**
     * Width and height are zero in the constructor; only the top margin matters here. The same
     * params object is shared by the attention and renewal sections, so changing it affects both.
     */
    init {
        val marginParams = ViewGroup.MarginLayoutParams(0, 0).apply {
            // The double spacing dimension is resolved to pixels through the application context,
            // not an activity context, so it is computed once at construction.
            topMargin = ListItemUtils.dimenPx(
                R.dimen.oak_spacing_double, ApplicationContext.context
            )
        }
        this.highlightSection = HighlightSection()
        this.attentionSection = AttentionSection(onAttentionAction, marginParams)
        this.renewalConditionsSection =
            RenewalConditionsSection(onRenewalAction, marginParams)
        this.detailsSection = DetailsSection(onDetailsAction)
        this.paymentSection = PaymentSection(onPaymentPrimary, onPaymentSecondary)
        this.buttonSection = Section()
        // The order of this list is the order on screen: highlight, missed payment attention,
        // renewal attention, details rows, change conditions button, then payments. Moving
        // buttonSection moves the button relative to the details rows.
        sections = (
            listOf(
                this.highlightSection,
                this.attentionSection,
                this.renewalConditionsSection,
                this.detailsSection, this.buttonSection, this.paymentSection
            )
        )
    }

    /**
     * Every section is rebuilt from scratch on each call, so the result depends only on this state
     * and not on earlier calls, except for buttonSection as noted below.
     */
    override fun updateState(state: LoanDetailsState) {
        val loan: Loan = state.loan
        // A missing response returns before any section is touched, so the screen keeps whatever
        // the last complete state produced. After this, the debt label and amount come from
        // credit.used when a credit exists, with the corporate used amount label; otherwise they
        // come from the plain debt amount. A credit without a used amount still picks the
        // corporate label, with a null amount.
        val response: LoanDetailResponse = state.response ?: return

        // Highlight values
        val (debtTitle, debtAmount) = response.detail?.credit
            ?.let { R.string.loan_details_corporate_used_amount to it.used?.amount }
            ?: (R.string.loan_debt to response.debt?.amount)

        // Corporate loans show the clearing loan number here and other loans show the amortization
        // on the due date. The plain let runs even on null, and both halves go null together when
        // the value is null or empty, so a label never appears without its value.
        val (debtPaymentInfoTitle, debtPaymentInfoDescription) = if (loan.isCorporateLoan) {
            response.loan?.account?.fullyFormattedNumber.let { number ->
                (if (number.isNullOrEmpty()) null else OakText(R.string.loan_details_corporate_clearing_loan_number)) to
                    (if (number.isNullOrEmpty()) null else OakText(number))
            }
        } else {
            // The bank's amount carries its unit, as the debt's does.
            response.detail?.amortizationOnDueDate?.amount.let { amount ->
                (if (amount.isNullOrEmpty()) null else OakText(R.string.loan_detail_amortization)) to
                    (if (amount.isNullOrEmpty()) null else OakText(amount))
            }
        }

        // Fixing information is hidden whenever a credit exists or the loan is corporate.
        // Otherwise it appears only when both the fixed period and the fixed-to date are
        // non-empty; the two are formatted into one string, period first and date second.
        val (interestFixingTitle, interestFixingDescription) = if (response.detail?.credit != null || loan.isCorporateLoan) {
            null to null
        } else if (!response.detail?.fixedInterestPeriod.isNullOrEmpty() && !response.detail?.interestFixedToDate.isNullOrEmpty()) {
            OakText(R.string.interest_rates_fixing_period) to OakText(
                ResourcesUtil.getString(
                    R.string.loan_transactions_rate_fixed_to_full_format,
                    response.detail?.fixedInterestPeriod,
                    response.detail?.interestFixedToDate
                )
            )
        } else null to null

        // setItem replaces the single highlight item with one built from the three label and value
        // pairs above; any pair that is null leaves that slot empty.
        highlightSection.setItem(
            OakHighlightAreaItem(
                title = OakText(debtTitle),
                description = OakHighlightAreaItem.TextConfig(OakText(debtAmount)),
                priceLabel = debtPaymentInfoTitle,
                price = debtPaymentInfoDescription,
                informationLabel = interestFixingTitle,
                information = interestFixingDescription,
            ).withAccessibility(true)
        )

        // Missed loan payment attention
        val missedPaymentItem: Item<*>? = when (response.detail?.missedLoanPayment?.isAllowedToPay) {
            // Paying is allowed, so the attention shows the missed amount and the first missed
            // date in its description, and a button that calls attentionSection.clickAttention,
            // which holds the attention callback from the constructor.
            true -> OakAttentionLargeItem(
                OakAttention.Variant.PROMINENT,
                OakTextConfig(OakText(R.string.loan_detail_missed_payment_attention_title_allowed_to_pay), null),
                OakTextConfig(
                    OakText(
                        ResourcesUtil.getString(
                            R.string.loan_detail_missed_payment_attention_description_allowed_to_pay,
                            response.detail?.missedLoanPayment?.amount?.amount,
                            response.detail?.missedLoanPayment?.firstMissedPaymentDate
                        )
                    ),
                    null
                ),
                OakButtonConfig(
                    OakTextConfig(OakText(R.string.loan_detail_missed_payment_attention_button_allowed_to_pay), null),
                    attentionSection::clickAttention
                ),
                attentionSection.attentionItem
            ).withAccessibility()
            // Paying is not allowed, so fixed texts with no button are shown; the null is cast so
            // the call matches the constructor that takes an optional button config.
            false -> OakAttentionLargeItem(
                OakAttention.Variant.PROMINENT,
                OakTextConfig(OakText(R.string.loan_detail_missed_payment_attention_title), null),
                OakTextConfig(OakText(R.string.loan_detail_missed_payment_attention_description), null),
                null as OakButtonConfig?,
                attentionSection.attentionItem
            )
            // Reached both when there is no missed payment and when isAllowedToPay itself is null;
            // the attention section is then cleared.
            null -> null
        }
        // The list holds zero or one item, so a previous missed payment attention disappears when
        // the response no longer carries one.
        attentionSection.update(listOfNotNull(missedPaymentItem), true)

        // Renewal conditions attention
        val showRenewalConditions = !loan.isTypeConsumerLoan && response.detail?.termsAndConditions != null
        // The triple holds the title, description and button text of the renewal attention.
        // buttonSection is emptied only inside this let, where terms exist, before the branches
        // below may refill it. When terms are absent, the Elvis fallback gives three nulls and the
        // clear does not run.
        val (title, description, buttonText) = response.detail?.termsAndConditions?.let { termsAndConditions ->
            buttonSection.clear()
            // Branches are tried in order, so an ongoing change wins over an ended change period,
            // which wins over an error message; change types are considered only when none of
            // these three apply.
            when {
                // The title is formatted with the date from which changes can be made, and the
                // button text makes the attention clickable.
                termsAndConditions.ongoingChangesExist == true -> {
                    Triple(
                        first = OakText(
                            ResourcesUtil.getString(
                                R.string.loan_renewal_ongoing_changes_exist_title,
                                termsAndConditions.renewalCanMakeChangesDate
                            )
                        ),
                        second = null,
                        third = OakText(R.string.loan_renewal_ongoing_changes_exist_button)
                    )
                }
                // Text only, with no description or button, so this attention is not clickable.
                termsAndConditions.changePeriodEnded == true -> {
                    Triple(OakText(R.string.loan_renewal_change_period_ended), null, null)
                }
                // The server's error message is shown as the title, with no description or button.
                termsAndConditions.error?.message != null -> {
                    Triple(OakText(termsAndConditions.error?.message), null, null)
                }
                else -> {
                    // A missing date, or one the ShortDate pattern cannot parse, leaves
                    // renewalDate null, which rules out the fixable branch below.
                    val renewalDate = response.detail?.termsAndConditions?.renewalCanMakeChangesDate
                        ?.let { DateTimeUtil.parseDate(it, null, DateTimeUtil.ShortDate) }
                    when {
                        // All four conditions must hold: a parsed date, a FIXING change type, the
                        // current time at or after that date, and an interest rate present. For a
                        // FIXING loan whose date is still in the future, this branch is skipped
                        // and the loan falls through to the FIXING or UPDATE branch, which shows a
                        // button instead of an attention.
                        renewalDate != null &&
                                response.detail?.termsAndConditions?.changeType == ChangeType.FIXING &&
                                Date() >= renewalDate &&
                                response.detail?.interestRate != null -> Triple(
                            first = OakText(R.string.loan_renewal_fixable_title),
                            second = OakText(
                                ResourcesUtil.getString(
                                    R.string.loan_renewal_fixable_description,
                                    response.detail?.interestRate?.deviationExpireDate
                                )
                            ),
                            third = OakText(R.string.loan_renewal_button)
                        )
                        // Checked after the fixable branch, but the two cannot both match because
                        // that branch needs FIXING and this one needs RENEWAL.
                        termsAndConditions.changeType == ChangeType.RENEWAL -> {
                            Triple(
                                first = OakText(R.string.loan_renewal_title),
                                second = ResourcesUtil.getString(
                                    R.string.loan_renewal_description_1,
                                    termsAndConditions.renewalTakesEffectDate
                                ).let {
                                    // The first description paragraph, formatted with the date the
                                    // renewal takes effect, is shown, then a blank line, then the
                                    // second resource formatted with that first paragraph as its
                                    // argument.
                                    OakText(
                                        it + "\n\n" + ResourcesUtil.getFormattedString(R.string.loan_renewal_description_2, it)
                                    )
                                },
                                third = OakText(R.string.loan_renewal_button)
                            )
                        }
                        // FIXING lands here only when the fixable conditions above failed. These
                        // cases produce no attention item; instead a primary change conditions
                        // button is placed in buttonSection between two double spaces.
                        response.detail?.termsAndConditions?.changeType == ChangeType.FIXING ||
                                response.detail?.termsAndConditions?.changeType == ChangeType.UPDATE -> {
                            // Without a loan id no button is added, and buttonSection stays empty
                            // from the clear above.
                            if (loan.id != null) {
                                buttonSection.update(
                                    listOf(
                                        OakSpaceItem(OakSpacingSize.DOUBLE),
                                        OakButtonItem(
                                            Button.PRIMARY,
                                            OakText(R.string.loan_details_change_conditions),
                                            renewalConditionsSection::showChangeConditions
                                        ),
                                        OakSpaceItem(OakSpacingSize.DOUBLE)
                                    ),
                                    true
                                )
                            }
                            // A null title means no renewal attention item is built below.
                            Triple(null, null, null)
                        }
                        else -> Triple(null, null, null)
                    }
                }
            }
        } ?: Triple(null, null, null)
        // The section receives zero or one attention item and the showRenewalConditions flag,
        // which is false for consumer loans and whenever the terms are absent.
        renewalConditionsSection.updateSection(
            listOfNotNull(
                title?.let {
                    // The variant becomes DISCREET when a missed payment exists, so only one of
                    // the two attentions is prominent. A button wired to showRenewalConditions is
                    // added only when the branch above supplied button text: ongoing changes,
                    // fixable, or renewal.
                    OakAttentionLargeItem(
                        if (response.detail?.missedLoanPayment != null) OakAttention.Variant.DISCREET
                        else OakAttention.Variant.PROMINENT,
                        OakTextConfig(it, null),
                        description?.let { text -> OakTextConfig(text, null) },
                        buttonText?.let { text ->
                            OakButtonConfig(
                                OakTextConfig(text, null),
                                renewalConditionsSection::showRenewalConditions
                            )
                        },
                        renewalConditionsSection.attentionItem
                    )
                }
            ), showRenewalConditions
        )

        // Details values
        val details = mutableListOf<Item<*>>().apply {
            // Corporate rows come in this order: credit rows, current rate, list price, deviation,
            // deviation expiry and credit fee. Each row is added only when its source value is
            // non-null.
            if (loan.isCorporateLoan) {
                // buildCreditRows returns a pair of optional rows; each is added only when
                // present, first before second.
                with(DetailsSection.buildCreditRows(response)) {
                    first?.let { add(it) }
                    second?.let { add(it) }
                }
                // The current rate label switches to the used credit amount wording when a credit
                // exists.
                val useBaseRate = if (response.detail?.credit == null) {
                    R.string.loan_transactions_interest_rate
                } else R.string.loan_transactions_interest_rate_used_credit_amount
                // When a fixed-to date exists, it is formatted as a valid-to line under the
                // current rate.
                response.detail?.interestRate?.current?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(useBaseRate),
                        rightValueConfig = OakText(it).maxValueC(),
                        secondLineConfig = response.detail?.interestFixedToDate?.let { fixedTo ->
                            MaxTextConfig(
                                OakText(
                                    ResourcesUtil.getString(
                                        R.string.loan_transactions_valid_to_format,
                                        fixedTo
                                    )
                                )
                            )
                        }
                    ).withAccessibility()
                }?.let { add(it) }
                response.detail?.interestRate?.listPrice?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(
                            R.string.loan_transactions_interest_rate_list_price
                        ),
                        rightValueConfig = OakText(it).maxValueC()
                    ).withAccessibility()
                }?.let { add(it) }
                response.detail?.interestRate?.deviation?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(
                            R.string.loan_details_corporate_interest_deviation
                        ),
                        rightValueConfig = OakText(it).maxValueC()
                    ).withAccessibility()
                }?.let { add(it) }
                response.detail?.interestRate?.deviationExpireDate?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(
                            R.string.loan_details_corporate_interest_deviation_expires
                        ),
                        rightValueConfig = OakText(it).maxValueC()
                    )
                }?.let { add(it) }
                response.detail?.credit?.fee?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(
                            R.string.loan_details_corporate_credit_fee
                        ),
                        rightValueConfig = OakText(it).maxValueC()
                    ).withAccessibility()
                }?.let { add(it) }
            } else if (loan.isTypeConsumerLoan) {
                // Consumer rows are credit rows, the current rate and the fee; the fee uses the
                // granted credit amount label instead of the corporate fee label.
                with(DetailsSection.buildCreditRows(response)) {
                    first?.let { add(it) }
                    second?.let { add(it) }
                }
                val useBaseRate = if (response.detail?.credit == null) {
                    R.string.loan_transactions_interest_rate
                } else R.string.loan_transactions_interest_rate_used_credit_amount
                response.detail?.interestRate?.current?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(useBaseRate),
                        rightValueConfig = OakText(it).maxValueC()
                    ).withAccessibility()
                }?.let { add(it) }
                response.detail?.credit?.fee?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(
                            R.string.loan_transactions_credit_fee_granted_credit_amount
                        ),
                        rightValueConfig = OakText(it).maxValueC()
                    ).withAccessibility()
                }?.let { add(it) }
            } else {
                // Other loans list the list price first, with the valid-to date underneath when
                // one exists, then the deviation, the current rate, and the credit rows last.
                response.detail?.interestRate?.listPrice?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(
                            R.string.loan_transactions_interest_rate_list_price
                        ),
                        rightValueConfig = OakText(it).maxValueC(),
                        secondLineConfig = response.detail?.interestFixedToDate?.let { fixedTo ->
                            MaxTextConfig(
                                OakText(
                                    ResourcesUtil.getString(
                                        R.string.loan_transactions_valid_to_format,
                                        fixedTo
                                    )
                                )
                            )
                        }
                    ).withAccessibility()
                }?.let { add(it) }
                // This row is keyed on the deviation expiry date, which becomes its valid-to line,
                // while the value shown on the right is the deviation itself.
                response.detail?.interestRate?.deviationExpireDate?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(
                            R.string.loan_transactions_interest_rate_deviation
                        ),
                        rightValueConfig = MaxValueConfig(
                            OakText(response.detail?.interestRate?.deviation)
                        ),
                        secondLineConfig = MaxTextConfig(
                            OakText(
                                ResourcesUtil.getString(
                                    R.string.loan_transactions_valid_to_format,
                                    it
                                )
                            )
                        )
                    ).withAccessibility()
                }?.let { add(it) }
                response.detail?.interestRate?.current?.let {
                    OakListItem(
                        firstLineConfig = TextConfigFactory.fromResId(
                            R.string.loan_transactions_interest_rate
                        ),
                        rightValueConfig = OakText(it).maxValueC()
                    ).withAccessibility()
                }?.let { add(it) }
                // For these loans the credit rows come after the rate rows, the reverse of the
                // corporate and consumer order.
                with(DetailsSection.buildCreditRows(response)) {
                    first?.let { add(it) }
                    second?.let { add(it) }
                }
            }
        }
        // buildItems receives the response and the rows collected above, and its result replaces
        // the section contents.
        detailsSection.update(
            detailsSection.buildItems(response, details), true
        )

        // Loan payments
        val loanId = loan.id
        // The invoice is captured here, and the upcoming payments row is built only when it is
        // non-null, so the click lambda never receives a null invoice.
        val invoice = response.invoice
        // Both flags count as false when the detail is missing, which hides the whole payment
        // section.
        val showFuture = response.detail?.showFutureLoanPayments == true
        val showHistorical = response.detail?.showHistoricalPayments == true

        // The spacer, header and top divider are always in the list, and the final flag decides
        // whether the section shows at all. The divider after the upcoming row depends on
        // showFuture alone, so with showFuture true and no invoice it follows the top divider
        // directly. The clicks use the loanId captured during this update.
        paymentSection.updateSection(
            listOfNotNull(
                OakSpaceItem(OakSpacingSize.DOUBLE),
                OakHeaderItem(OakText(R.string.loan_detail_payments_header)),
                OakFullBleedDividerItem(),
                if (showFuture && invoice != null) OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(
                        R.string.loan_detail_payments_upcoming
                    ),
                    onItemClick = { paymentSection.clickPaymentAction(invoice, loanId) }
                ) else null,
                if (showFuture) OakFullBleedDividerItem() else null,
                if (showHistorical) OakListItem(
                    firstLineConfig = TextConfigFactory.fromResId(
                        R.string.loan_detail_payments_historical
                    ),
                    onItemClick = { paymentSection.clickPaymentHistory(loanId) }
                ) else null,
                if (showHistorical) OakFullBleedDividerItem() else null,
                OakSpaceItem(OakSpacingSize.QUAD)
            ),
            showFuture || showHistorical
        )
    }
}
