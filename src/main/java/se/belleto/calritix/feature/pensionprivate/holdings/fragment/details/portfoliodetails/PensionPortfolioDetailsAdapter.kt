/*
 * Builds the scrolling content of a pension holding's details screen from a PensionDetailsUiState.
 * The content is split into six sections: payout terms, beneficiaries, deposits and payouts,
 * account details, terms and conditions, and a contact card. The constructor hands the click
 * callbacks to the sections and registers them in screen order. bindSections then rebuilds the
 * section items in one pass, but only after the state reports that data mapping is complete.
 * Payout content comes from IPS details, a legacy summary or insurance details, in that priority.
 * Private helpers format durations, date ranges and the payout account text.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.portfoliodetails

import com.xwray.groupie.Item

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.pensionprivate.common.extension.beneficiaryText
import se.belleto.calritix.feature.pensionprivate.common.extension.formatDateShort
import se.belleto.calritix.feature.pensionprivate.common.extension.formatWithPrecision
import se.belleto.calritix.feature.pensionprivate.common.extension.appendPercent
import se.belleto.calritix.feature.pensionprivate.common.extension.toYesNoText
import se.belleto.calritix.feature.pensionprivate.holdings.model.BeneficiaryAppointment
import se.belleto.calritix.feature.pensionprivate.holdings.model.InsuranceDetailsResponse
import se.belleto.calritix.feature.pensionprivate.holdings.model.InsuranceStatus
import se.belleto.calritix.feature.pensionprivate.holdings.model.IpsDetailsResponse
import se.belleto.calritix.feature.pensionprivate.holdings.model.IpsStatus
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionDetailsSummaryUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionDetailsUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Holds no state of its own beyond the six section objects. Items built later reach the callbacks
 * through their section, for example termsAndConditionsSection.onFaqClicked(), rather than through
 * the constructor parameters directly.
 */
internal class PensionPortfolioDetailsAdapter(
    onBeneficiariesClicked: () -> Unit,
    onPensionConditionsClicked: () -> Unit,
    onFaqClicked: () -> Unit,
    onUniqueFundDetailsClicked: () -> Unit,
    onContactUsClicked: () -> Unit,
) : ScrollViewAdapter() {

    /**
     * This section receives the beneficiaries callback. Its renameAction is later passed as the
     * action of the account-name row.
     */
    private val accountDetailsSection = AccountDetailsSection(onBeneficiariesClicked)
    private val depositsAndPayoutSection = DepositsAndPayoutSection()
    private val beneficiarySection = BeneficiarySection()
    private val payoutsSection = PayoutsSection()
    private val termsAndConditionsSection = TermsAndConditionsSection(
        onPensionConditionsClicked,
        onFaqClicked,
        onUniqueFundDetailsClicked
    )
    private val contactUsSection = ContactUsSection(onContactUsClicked)

    /**
     * Registration order here sets the order on screen, and it differs from the field order above:
     * payouts come first and contact comes last. Reordering these calls reorders the screen.
     */
    init {
        addSection(payoutsSection)
        addSection(beneficiarySection)
        addSection(depositsAndPayoutSection)
        addSection(accountDetailsSection)
        addSection(termsAndConditionsSection)
        addSection(contactUsSection)
    }

    /**
     * Does nothing until uiState.dataMappingCompleted is true, so sections keep whatever they last
     * showed. A null uiModel affects three things: the generic beneficiary text, the legacy payout
     * age row, and the terms list, which becomes empty.
     */
    fun bindSections(
        uiModel: PensionHoldingUiStateEntry?,
        uiState: PensionDetailsUiState,
        showChangeNameOption: Boolean
    ) {
        if (uiState.dataMappingCompleted) {
            val ipsDetails = uiState.ipsDetails

            // Only the first available source is used. If ipsDetails is set, summary and
            // insuranceDetails are ignored even when they are also present. When none is set, the
            // payouts section is updated with no items.
            payoutsSection.update(
                if (ipsDetails != null) {
                    getIpsContent(ipsDetails)
                } else if (uiState.summary != null) {
                    getLegacyIpsContent(uiState.summary, uiModel)
                } else if (uiState.insuranceDetails != null) {
                    getInsuranceContent(uiState.insuranceDetails)
                } else {
                    emptyList()
                },
                true
            )

            // The list is nullable because the BeneficiarySection helpers can yield null entries.
            // Those nulls are filtered out just before the section update.
            val items = mutableListOf<Item<*>?>()

            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

            // The same header slot shows either a survivor-protection title for insurance holdings
            // or a beneficiary title for other holdings.
            val sectionTitle = if (uiState.isInsurance) {
                OakText(R.string.pension_insurances_survivor_protection_title)
            } else {
                OakText(R.string.pension_insurances_beneficiary_title)
            }
            items.add(OakHeaderItem(title = sectionTitle))

            // The generic beneficiary line applies only when there are neither IPS nor insurance
            // details. Otherwise takeIf yields null and orEmpty adds nothing.
            items.addAll(
                listOfNotNull(
                    BeneficiarySection.createItem(
                        R.string.pension_portfolio_beneficiary,
                        uiState.beneficiaryText(uiModel)
                    )
                ).takeIf {
                    uiState.ipsDetails == null && uiState.insuranceDetails == null
                }.orEmpty()
            )

            items.addAll(
                uiState.beneficiaryInfo.let { beneficiaryInfo ->
                    mutableListOf<Item<*>?>().apply {
                        // Three cases apply. OTHER lists each named beneficiary with a share. Any
                        // other appointment except NONE shows just the appointment label. NONE,
                        // like a missing beneficiaryInfo, falls back to
                        // BeneficiarySection.buildItems.
                        when {
                            beneficiaryInfo != null -> {
                                when {
                                    beneficiaryInfo.beneficiaryAppointment == BeneficiaryAppointment.OTHER -> {
                                        add(
                                            BeneficiarySection.createItem(
                                                R.string.pension_portfolio_beneficiary,
                                                ResourcesUtil.getString(beneficiaryInfo.beneficiaryAppointment.value),
                                            )
                                        )
                                        // Adds one row per other beneficiary, with the name on the
                                        // left and the share on the right. The share is formatted
                                        // with precision 2 and then given a percent suffix, so a
                                        // part of 33.333 would be shown rounded to two decimals. A
                                        // null list adds no rows.
                                        beneficiaryInfo.otherBeneficiaries.orEmpty().forEach {
                                            add(
                                                OakListItem(
                                                    firstLineConfig = MaxTextConfig.create(
                                                        OakText(it.name),
                                                    ),
                                                    rightValueConfig = MaxValueConfig(
                                                        OakText(
                                                            it.partPercentage.formatWithPrecision(
                                                                precision = 2,
                                                            ).appendPercent(),
                                                        )
                                                    ),
                                                )
                                            )
                                        }
                                    }

                                    beneficiaryInfo.beneficiaryAppointment != BeneficiaryAppointment.NONE -> {
                                        add(
                                            BeneficiarySection.createItem(
                                                R.string.pension_portfolio_beneficiary,
                                                ResourcesUtil.getString(beneficiaryInfo.beneficiaryAppointment.value),
                                            )
                                        )
                                    }

                                    else -> {
                                        addAll(
                                            BeneficiarySection.buildItems(uiState)
                                        )
                                    }
                                }
                                // The private-property and irrevocable-disposition rows follow
                                // both the OTHER case and the plain appointment case, but never
                                // NONE. A null privateProperty passes a null value to createItem.
                                if (beneficiaryInfo.beneficiaryAppointment != BeneficiaryAppointment.NONE) {
                                    add(
                                        BeneficiarySection.createItem(
                                            R.string.pension_portfolio_details_private_property,
                                            beneficiaryInfo.privateProperty?.let { ResourcesUtil.getString(it.value) },
                                        )
                                    )
                                    add(
                                        BeneficiarySection.createItem(
                                            R.string.pension_portfolio_details_change_private_property_and_beneficiaries,
                                            beneficiaryInfo.isIrrevocableDisposition.toYesNoText(),
                                        )
                                    )
                                }
                            }
                            else -> addAll(BeneficiarySection.buildItems(uiState))
                        }
                    }
                }
            )

            // Insurance holdings add one further beneficiary row, taken from the insurance
            // details' own beneficiary text. All other holdings add nothing here.
            val sections = when {
                uiState.insuranceDetails != null -> {
                    listOf(
                        BeneficiarySection.createItem(
                            R.string.pension_portfolio_beneficiary,
                            uiState.insuranceDetails?.beneficiary
                        )
                    )
                }

                else -> emptyList<Item<*>?>()
            }

            items.addAll(sections)
            // Null entries from every branch above are removed before the list reaches the
            // section.
            beneficiarySection.update(items.filterNotNull(), true)

            val ipsCashMovement = uiState.ipsDetails?.ipsCashMovement
            val insuranceCashMovement = uiState.insuranceDetails?.insuranceCashMovement
            val depositsAndPayoutsUiState = uiState.depositsAndPayoutsUiState
            // True when any of the three sources reports payout status. This is computed once so
            // that every deposits block below decides the payouts rows the same way.
            val isUnderPayment =
                (uiState.ipsDetails?.status == IpsStatus.PAYMENT_OUT) || uiState.summary?.isUnderPayment == true || uiState.insuranceDetails?.status == InsuranceStatus.OUT_PAYMENT

            // Up to three sources feed the deposits section: depositsAndPayoutsUiState, IPS cash
            // movement and insurance cash movement. Each source that is present builds its own
            // list and calls update on the same section, in that order.
            if (depositsAndPayoutsUiState != null) {
                val depositsAndPayouts = mutableListOf<Item<*>?>()

                with(depositsAndPayoutsUiState) {
                    depositsAndPayouts.addAll(
                        DepositsAndPayoutSection.buildItems(
                            yearToDateDeposits,
                            totalDeposits,
                            movedCapital
                        )
                    )
                    // The payouts sub-header and the year-to-date and total withdrawal amounts
                    // appear only while the holding is paying out. Otherwise nothing is added.
                    depositsAndPayouts.addAll(
                        if (isUnderPayment) {
                            listOf(
                                OakSubHeaderItem(
                                    value = OakText(R.string.pension_portfolio_payouts)
                                ),
                                DepositsAndPayoutSection.amountItem(
                                    R.string.pension_portfolio_yearly_payouts,
                                    yearToDateWithdrawals
                                ),
                                DepositsAndPayoutSection.amountItem(
                                    R.string.pension_portfolio_total_payouts,
                                    totalWithdrawals
                                )
                            )
                        } else emptyList()
                    )
                    // The yield-tax rows come from the not-withdrawn return and the value after
                    // return. The IPS cash movement block below adds no such rows.
                    depositsAndPayouts.addAll(
                        DepositsAndPayoutSection.createYieldTaxItems(
                            notWithdrawalReturn,
                            valueAfterReturn
                        )
                    )

                }
                depositsAndPayoutSection.update(depositsAndPayouts.filterNotNull(), true)
            }
            ipsCashMovement?.let {
                val depositsAndPayouts = mutableListOf<Item<*>?>()

                // While this feature flag is enabled, no IPS deposit or payout rows are built. The
                // update below then receives an empty list.
                if (!featureFlags.isEnabled("sb-1162_hide_in_and_outpayment")) {
                    with(ipsCashMovement) {
                        depositsAndPayouts.addAll(
                            DepositsAndPayoutSection.buildItems(
                                depositedThisYear,
                                depositedTotal,
                                transferredInTotal
                            )
                        )
                        depositsAndPayouts.addAll(
                            if (isUnderPayment) {
                                listOf(
                                    OakSubHeaderItem(
                                        value = OakText(R.string.pension_portfolio_payouts)
                                    ),
                                    DepositsAndPayoutSection.amountItem(
                                        R.string.pension_portfolio_yearly_payouts,
                                        withdrawnThisYear
                                    ),
                                    DepositsAndPayoutSection.amountItem(
                                        R.string.pension_portfolio_total_payouts,
                                        withdrawnTotal
                                    )
                                )
                            } else emptyList()
                        )
                    }
                }

                depositsAndPayoutSection.update(depositsAndPayouts.filterNotNull(), true)
            }

            insuranceCashMovement?.let {
                val depositsAndPayouts = mutableListOf<Item<*>?>()

                // Same layout as the IPS block, built from the insurance cash movement fields,
                // plus the yield-tax rows at the end.
                with(insuranceCashMovement) {
                    depositsAndPayouts.addAll(
                        DepositsAndPayoutSection.buildItems(
                            depositedThisYear,
                            depositedTotal,
                            transferredInTotal
                        )
                    )
                    depositsAndPayouts.addAll(
                        if (isUnderPayment) {
                            listOf(
                                OakSubHeaderItem(
                                    value = OakText(R.string.pension_portfolio_payouts)
                                ),
                                DepositsAndPayoutSection.amountItem(
                                    R.string.pension_portfolio_yearly_payouts,
                                    withdrawnThisYear
                                ),
                                DepositsAndPayoutSection.amountItem(
                                    R.string.pension_portfolio_total_payouts,
                                    withdrawnTotal
                                )
                            )
                        } else emptyList()
                    )
                    depositsAndPayouts.addAll(
                        DepositsAndPayoutSection.createYieldTaxItems(
                            notWithdrawalReturn,
                            valueAfterReturn
                        )
                    )
                }
                depositsAndPayoutSection.update(depositsAndPayouts.filterNotNull(), true)
            }

            val accountName = uiState.accountName

            // Not nullable, because every buildItems result is added as it comes.
            val details = mutableListOf<Item<*>>()

            details.add(OakSpaceItem(OakSpacingSize.DOUBLE))
            details.add(
                OakHeaderItem(
                    title = if (uiState.isInsurance) {
                        OakText(R.string.pension_portfolio_details_insurance_title)
                    } else {
                        OakText(R.string.sni_generic_account_details)
                    }
                )
            )
            // The account name is the only row passed showChangeNameOption and a rename action.
            // Its label depends on whether the holding is an insurance.
            details.addAll(
                accountName?.let {
                    AccountDetailsSection.buildItems(
                        it,
                        if (uiState.isInsurance) {
                            R.string.pension_portfolio_details_insurance_name_label
                        } else {
                            R.string.generic_account_info_name
                        },
                        showChangeNameOption,
                        { accountDetailsSection.renameAction() }
                    )
                }.orEmpty()
            )
            // The account type row shows the string resource that the type's value refers to. It
            // can never be renamed.
            uiState.accountType?.let {
                details.addAll(
                    AccountDetailsSection.buildItems(
                        ResourcesUtil.getString(it.value),
                        R.string.generic_account_info_type,
                        false,
                        null
                    )
                )
            }
            // Non-insurance holdings show clearing number and account number rows. Insurance
            // holdings show the fully formatted insurance number instead. Each row is skipped when
            // its value is null.
            if (!uiState.isInsurance) {
                details.addAll(
                    uiState.clearingNumber?.let {
                        AccountDetailsSection.buildItems(
                            it,
                            R.string.generic_account_info_clearingnr,
                            false,
                            null
                        )
                    } ?: emptyList()
                )

                details.addAll(
                    uiState.accountNumber?.let {
                        AccountDetailsSection.buildItems(
                            it,
                            R.string.generic_account_info_accountnumber,
                            false,
                            null
                        )
                    } ?: emptyList()
                )
            } else {
                details.addAll(
                    uiState.fullyFormattedNumber?.let {
                        AccountDetailsSection.buildItems(
                            it,
                            R.string.pension_portfolio_details_insurance_number,
                            false,
                            null
                        )
                    } ?: emptyList()
                )
            }

            // IBAN and both BIC rows are added for either kind of holding whenever the value is
            // non-null.
            details.addAll(
                uiState.iban?.let {
                    AccountDetailsSection.buildItems(
                        it,
                        R.string.generic_account_info_iban,
                        false,
                        null
                    )
                } ?: emptyList()
            )
            details.addAll(
                uiState.bic8?.let {
                    AccountDetailsSection.buildItems(
                        it,
                        R.string.generic_account_info_bic_short,
                        false,
                        null
                    )
                } ?: emptyList()
            )
            details.addAll(
                uiState.bic11?.let {
                    AccountDetailsSection.buildItems(
                        it,
                        R.string.generic_account_info_bic_long,
                        false,
                        null
                    )
                } ?: emptyList()
            )
            accountDetailsSection.update(details, true)

            // Terms are shown only for a known uiModel that is not isTrad. In every other case the
            // section is updated with an empty list.
            val termsList = when {
                uiModel != null && !uiModel.isTrad -> buildList<Item<*>> {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    add(OakHeaderItem(title = OakText(R.string.pension_portfolio_terms_and_conditions)))
                    // Exactly one of the two blocks below runs. An isFnzAccount holding gets a
                    // documents sub-header and link. Any other holding gets the fund disclaimer
                    // row.
                    if (uiModel.isFnzAccount) {
                        add(OakSubHeaderItem(value = OakText(R.string.pension_portfolio_your_documents_sub_header)))
                        add(OakFullBleedDividerItem())
                        add(
                            OakLinkItem(
                                OakLink.LinkType.INTERNAL,
                                OakText(R.string.pension_portfolio_documents),
                                onClick = { termsAndConditionsSection.onPensionConditionsClicked() }
                            )
                        )
                    }
                    if (!uiModel.isFnzAccount) {
                        add(OakFullBleedDividerItem())
                        add(
                            OakListItem(
                                firstLineConfig = MaxTextConfig.create(OakText(R.string.fund_details_disclaimer_fund_title)),
                                onItemClick = { termsAndConditionsSection.onFaqClicked() }
                            )
                        )
                    }
                    add(OakFullBleedDividerItem())
                    // The securities responsibility disclaimer appears only when the holding has a
                    // custodyId.
                    if (uiModel.custodyId != null) {
                        add(
                            OakListItem(
                                firstLineConfig = MaxTextConfig.create(
                                    OakText(R.string.sni_generic_responsibility_disclaimer_securities)
                                ),
                                onItemClick = { termsAndConditionsSection.onUniqueFundDetailsClicked() }
                            )
                        )
                    }
                }
                else -> emptyList()
            }
            termsAndConditionsSection.update(termsList, true)
            // The contact card does not depend on the state. It is rebuilt on every bind once
            // mapping has completed.
            contactUsSection.update(
                listOf(
                    OakSpaceItem(
                        spacingSize = OakSpacingSize.DOUBLE
                    ),
                    OakActionCardImageRightItem(
                        titleText = OakText(R.string.pension_portfolio_need_any_change_title),
                        contentText = OakText(R.string.pension_portfolio_need_any_change_content),
                        buttonText = OakText(R.string.pension_portfolio_contact_us),
                        cardStyleRes = R.style.OakActionCardImageRight_Yellow,
                        buttonClickListener = { contactUsSection.onContactUsClicked() },
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                    )
                ),
                true
            )
        }
    }

    /**
     * Always returns the spacing, the header and the under-payment line. All the remaining rows
     * need ipsOutpaymentDetails. Entries that come out null are dropped by listOfNotNull.
     */
    private fun getIpsContent(ipsDetails: IpsDetailsResponse): List<Item<*>> {
        val outpaymentDetails = ipsDetails.ipsOutpaymentDetails
        // Joins the years text, an "and" label and the months text. For example, 10 years and 6
        // months gives all three parts. With 0 years and 6 months only the months text remains.
        // When both are null or zero the result is an empty string rather than null.
        val payoutPeriodTime = outpaymentDetails?.let { details ->
            var text = ""
            details.durationYears?.let { years ->
                if (years > 0) {
                    text = ResourcesUtil.getFormattedString(R.string.pension_portfolio_details_payout_age_years, years)
                }
            }
            // The joiner is added only when a years part already exists and the months part will
            // follow, so the text never starts or ends with it.
            if (text.isNotEmpty() && (details.durationMonths ?: 0) > 0) {
                text += ResourcesUtil.getString(R.string.pension_portfolio_details_payout_and_label)
            }
            details.durationMonths?.let { months ->
                if (months > 0) {
                    text += ResourcesUtil.getFormattedString(R.string.pension_portfolio_details_payout_age_months, months)
                }
            }
            text
        }
        // payoutPeriodTime above tolerates null outpayment details, but from here on they are
        // required. A null ipsOutpaymentDetails shows only the under-payment line.
        val details = outpaymentDetails ?: return listOfNotNull(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakHeaderItem(title = OakText(R.string.pension_portfolio_details_payout_terms_section)),
            PayoutsSection.sectionLine(
                R.string.pension_holding_details_insurance_under_payment,
                (ipsDetails.status == IpsStatus.PAYMENT_OUT).toYesNoText()
            ),
        )
        val endDate = details.endDate
        // Remaining time is computed only while the IPS is paying out and has an end date.
        // Otherwise its row receives null.
        val remainingTime = if (ipsDetails.status == IpsStatus.PAYMENT_OUT && endDate != null) {
            remainingPayoutTime(endDate)
        } else {
            null
        }
        // Shown as "cccc-c, xxx xxx xxx-x" with non-breaking spaces
        val payoutAccount = details.accountInfo.outpaymentAccount?.let { account ->
            val clearingNumber = StringBuilder(account.clearingNumber).apply {
                // For example, the clearing number 12345 becomes 1234-5, and then gets a comma and
                // a non-breaking space appended after the last digit.
                insert(length - 1, "-")
                insert(length, ",\u00a0")
            }.toString()
            val accountNumber = StringBuilder(account.accountNumber).apply {
                insert(3, "\u00a0")
                insert(7, "\u00a0")
                insert(length - 1, "-")
            }.toString()
            clearingNumber + accountNumber
        }

        // Rows appear in a fixed order: under payment, duration, payout age, first payment, the
        // start–end period, remaining time, frequency and payout account.
        return listOfNotNull(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakHeaderItem(title = OakText(R.string.pension_portfolio_details_payout_terms_section)),
            PayoutsSection.sectionLine(
                R.string.pension_holding_details_insurance_under_payment,
                (ipsDetails.status == IpsStatus.PAYMENT_OUT).toYesNoText()
            ),
            PayoutsSection.sectionLine(R.string.pension_portfolio_details_payout_period_time, payoutPeriodTime),
            PayoutsSection.sectionLine(
                R.string.pension_holding_details_payout_age,
                details.age?.let {
                    ResourcesUtil.getFormattedString(R.string.pension_portfolio_details_payout_age_years, it)
                }
            ),
            PayoutsSection.sectionLine(
                R.string.pension_portfolio_details_first_payment,
                details.startDate.formatDateShort()
            ),
            payoutPeriodItem(details.startDate, details.endDate),
            PayoutsSection.sectionLine(R.string.pension_portfolio_details_payout_remaining_time, remainingTime),
            PayoutsSection.sectionLine(
                R.string.pension_portfolio_details_payout_frequency,
                ResourcesUtil.getString(details.periodicity.value)
            ),
            PayoutsSection.sectionLine(R.string.pension_portfolio_details_payout_account, payoutAccount),
        )
    }

    /**
     * The under-payment line uses the summary's flag. The payout age row is included only when
     * uiModel is present and not isLegacyIps, and its value is tdePayoutAge formatted as years.
     */
    private fun getLegacyIpsContent(
        summary: PensionDetailsSummaryUiState,
        uiModel: PensionHoldingUiStateEntry?
    ): List<Item<*>> {
        val payoutAge = uiModel?.tdePayoutAge?.let {
            ResourcesUtil.getFormattedString(R.string.pension_portfolio_details_payout_age_years, it)
        }
        val payoutAgeItem = PayoutsSection.sectionLine(R.string.pension_holding_details_payout_age, payoutAge)

        return listOfNotNull(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakHeaderItem(title = OakText(R.string.pension_portfolio_details_payout_terms_section)),
            PayoutsSection.sectionLine(
                R.string.pension_holding_details_insurance_under_payment,
                summary.isUnderPayment.toYesNoText()
            ),
            if (uiModel == null || uiModel.isLegacyIps) null else payoutAgeItem,
        )
    }

    /**
     * Same rows as the IPS content, except that there is no duration or payout account. The
     * outpayment details are read without a null check, and periodicity may be null, which leaves
     * that row's value null.
     */
    private fun getInsuranceContent(insuranceDetails: InsuranceDetailsResponse): List<Item<*>> {
        val details = insuranceDetails.insuranceOutpaymentDetails
        val endDate = details.endDate
        val remainingTime = if (insuranceDetails.status == InsuranceStatus.OUT_PAYMENT && endDate != null) {
            remainingPayoutTime(endDate)
        } else {
            null
        }

        return listOfNotNull(
            OakSpaceItem(OakSpacingSize.DOUBLE),
            OakHeaderItem(title = OakText(R.string.pension_portfolio_details_payout_terms_section)),
            PayoutsSection.sectionLine(
                R.string.pension_holding_details_insurance_under_payment,
                (insuranceDetails.status == InsuranceStatus.OUT_PAYMENT).toYesNoText()
            ),
            PayoutsSection.sectionLine(
                R.string.pension_holding_details_payout_age,
                details.age?.let {
                    ResourcesUtil.getFormattedString(R.string.pension_portfolio_details_payout_age_years, it)
                }
            ),
            PayoutsSection.sectionLine(
                R.string.pension_portfolio_details_first_payment,
                details.startDate.formatDateShort()
            ),
            payoutPeriodItem(details.startDate, details.endDate),
            PayoutsSection.sectionLine(R.string.pension_portfolio_details_payout_remaining_time, remainingTime),
            PayoutsSection.sectionLine(
                R.string.pension_portfolio_details_payout_frequency,
                details.periodicity?.let { ResourcesUtil.getString(it.value) }
            ),
        )
    }

    /**
     * Builds one row with the visible date range as its second line. A separate spoken description
     * is made of the label, ". " and the accessibility range string. Both dates go through
     * formatDateShort, which accepts null.
     */
    private fun payoutPeriodItem(startDate: String?, endDate: String?): OakListItem {
        val range = ResourcesUtil.getFormattedString(
            R.string.pension_generic_range_format,
            startDate.formatDateShort(),
            endDate.formatDateShort()
        )
        val accessibleRange = ResourcesUtil.getFormattedString(
            R.string.pension_generic_range_format_accessibility,
            startDate.formatDateShort(),
            endDate.formatDateShort()
        )
        return OakListItem(
            firstLineConfig = MaxTextConfig.create(OakText(R.string.pension_portfolio_details_payout_period)),
            secondLineConfig = MaxTextConfig.create(OakText(range)),
            contentDescription = OakText(
                ResourcesUtil.getString(R.string.pension_portfolio_details_payout_period) + ". " + accessibleRange
            ),
        )
    }

    private fun remainingPayoutTime(endDate: String): String {
        // Parsing uses the default locale and zone. An unparseable date or a null parse result
        // makes the method return an em dash at once.
        val endTime = try {
            SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(endDate)?.time
        } catch (e: ParseException) {
            null
        } ?: return "\u2014"
        // The time left is read as a date counted from the epoch to get whole years and months
        val calendar = Calendar.getInstance()
        // For example, if the end date lies 2 years and 3 months ahead, the calendar lands in
        // April 1972. YEAR minus 1970 then gives 2, and the zero-based MONTH gives 3.
        calendar.timeInMillis = endTime - Date().time
        val years = calendar.get(Calendar.YEAR) - 1970
        val months = calendar.get(Calendar.MONTH)
        var text = if (years > 0) {
            ResourcesUtil.getFormattedString(R.string.pension_portfolio_details_payout_age_years, years)
        } else {
            ""
        }
        // The "and" label goes between the years and months parts only when both are positive,
        // matching the duration text in getIpsContent.
        if (years > 0 && months > 0) {
            text += ResourcesUtil.getString(R.string.pension_portfolio_details_payout_and_label)
        }
        if (months > 0) {
            text += ResourcesUtil.getFormattedString(R.string.pension_portfolio_details_payout_age_months, months)
        }
        // When both years and months are zero the result is an em dash rather than an empty
        // string.
        return text.ifEmpty { "\u2014" }
    }
}
