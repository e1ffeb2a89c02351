/*
 * Renders the overview tab of a pension holding's details screen as a Groupie list whose sections
 * are created once and then refilled from UI state. The constructor receives every click callback
 * and either passes it to a section object or keeps it for items built later. The init block adds
 * the sections in their fixed display order. updateSections is the single entry point for data: it
 * reads the nullable details state, the holding entry, the fund sort headers and the advice flag,
 * then replaces the items of each section, some only when their data or a feature flag allows it.
 * Sections not written in a given call keep the items they already hold.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment.details.overview

import android.content.Context
import android.text.Html
import android.view.ViewGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.feature.pensionprivate.common.extension.appendPercent
import se.belleto.calritix.feature.pensionprivate.common.extension.applyDefaultMargins
import se.belleto.calritix.feature.pensionprivate.common.extension.beneficiaryText
import se.belleto.calritix.feature.pensionprivate.common.extension.formatCurrencySuffix
import se.belleto.calritix.feature.pensionprivate.common.extension.formatDateShort
import se.belleto.calritix.feature.pensionprivate.common.extension.formatValueOrDash
import se.belleto.calritix.feature.pensionprivate.common.extension.toSpannedAmountDefaults
import se.belleto.calritix.feature.pensionprivate.common.extension.toSpannedAmountOrZero
import se.belleto.calritix.feature.pensionprivate.common.groupie.FeedbackSection
import se.belleto.calritix.feature.pensionprivate.holdings.fragment.PensionMaintenanceSection
import se.belleto.calritix.feature.pensionprivate.holdings.model.AndromedaAmount
import se.belleto.calritix.feature.pensionprivate.holdings.model.BeneficiaryAppointment
import se.belleto.calritix.feature.pensionprivate.holdings.model.IpsStatus
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionDetailsUiState
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.lib.accessibility.contentDescription.formatContentDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.savingsinvestments.extensions.toFlag
import se.belleto.calritix.savingsinvestments.extensions.toFormattedString
import se.belleto.calritix.savingsinvestments.groupie.HoldingsCorporateActionsSection
import se.belleto.calritix.savingsinvestments.groupie.HoldingsEtiSection
import se.belleto.calritix.savingsinvestments.groupie.HoldingsFundSection
import se.belleto.calritix.savingsinvestments.groupie.HorizontalTickersItem
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItem
import se.belleto.calritix.savingsinvestments.model.AssetSortType
import se.belleto.calritix.savingsinvestments.ui.model.ActiveRegularFundOrderUiModel
import se.belleto.calritix.savingsinvestments.ui.model.RegularDepositUiModel
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakOverviewSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Each constructor lambda is a screen callback. Those declared as private val are also invoked
 * from items built inside updateSections; the rest are only handed to section constructors.
 * tickerClickAction receives an amount, an optional percentage, an optional negative flag and an
 * optional spoken description. Only the since-purchase row fills all four.
 */
internal class PensionOverviewHoldingDetailsAdapter(
    private val tickerClickAction: (AndromedaAmount?, Double?, Boolean?, String?) -> Unit,
    holdingsClickAction: (Any?) -> Unit,
    holdingClickListener: (Any?) -> Unit,
    fundClickAction: (Any?, Any?) -> Unit,
    headerClickAction: (Any?, Any?) -> Unit,
    gainClickAction: () -> Unit,
    sectionClickAction: () -> Unit,
    private val corporateActionsLinkClickAction: () -> Unit,
    allocationClickAction: () -> Unit,
    private val faqClickAction: () -> Unit,
    private val payoutClickAction: () -> Unit,
    private val introductionClickAction: () -> Unit,
    corporateEventClickAction: (Any?) -> Unit,
    allocationEntryClickAction: (Any?) -> Unit,
    shortcutsClickAction: () -> Unit,
    feedbackClickAction: (Any?) -> Unit,
    private val signTermsLinkClickAction: () -> Unit,
    private val signTermsButtonClickAction: () -> Unit,
    private val insuranceClickAction: () -> Unit,
    private val activeSavingsClickAction: (ActiveRegularFundOrderUiModel) -> Unit,
    private val tabSelectionClickAction: (RegularDepositUiModel) -> Unit,
    corporateActionClickAction: (Any?) -> Unit
) :
    GroupAdapter<ViewHolder>() {

    /**
     * Receives the same two sign-terms callbacks that updateSections also wires into the link and
     * button items it places in this section.
     */
    val signNewAgreementSection =
        PensionSignNewAgreementSection(signTermsLinkClickAction, signTermsButtonClickAction)

    /**
     * Filled only through addMaintenanceBanner in updateSections, whose callback can remove the
     * whole section from the adapter.
     */
    val pensionMaintenanceSection  = PensionMaintenanceSection()

    val usageLimitationSection = UsageLimitationSection()

    /**
     * Holds a single HorizontalTickersItem that updateSections rebuilds on every call.
     */
    val tickerSection =
        DetailsOverviewTickerSection(
            tickerClickAction
        )

    /**
     * Refilled from snpCorporateActions on every update, with an empty list when the state or its
     * list is null.
     */
    val tickerCorporateActionSection =
        HoldingsCorporateActionsSection(corporateActionClickAction)

    /**
     * Shown only for an outpaying IPS; its link item calls payoutClickAction.
     */
    val ongoingPayoutsSection = OngoingPayoutsSection(payoutClickAction)

    val introductionSection = IntroductionSection(
        introductionClickAction
    )

    /**
     * Used only for holdings not eligible for Andromeda requests; eligible holdings go to the snp
     * sections instead.
     */
    val holdingsSection =
        DetailsOverviewHoldingsSection(
            holdingsClickAction,
            holdingClickListener
        )

    /**
     * snpHoldingsSection and snpCertsSection share the same class and the same fundClickAction.
     * The first gets the equity-like groups, the second only snpOthers.
     */
    val snpHoldingsSection = HoldingsEtiSection(fundClickAction)

    val snpHoldingsFundSection =
        HoldingsFundSection(gainClickAction, headerClickAction)

    val snpCertsSection = HoldingsEtiSection(fundClickAction)

    /**
     * Shows headers with placeholder copy when the first holding's equity or fund group exists but
     * is empty.
     */
    val snpEmptyStateSection = SnpHoldingsEmptyStateSection()

    /**
     * Fund-order rows report clicks through activeSavingsClickAction, recurring-deposit rows
     * through tabSelectionClickAction.
     */
    val activeSavingsSection =
        ActiveSavingsSection(
            activeSavingsClickAction,
            tabSelectionClickAction
        )

    val allocationSection = AllocationSection(
        sectionClickAction,
        allocationClickAction,
        allocationEntryClickAction
    )

    /**
     * updateSections also calls createEventItems on this section to build its mandatory and
     * voluntary rows.
     */
    val corporateActionsSection =
        CorporateActionsSection(corporateActionsLinkClickAction, corporateEventClickAction)

    val insuranceSummarySection = PensionInsuranceSummarySection(insuranceClickAction)

    val faqSection = FAQSection(faqClickAction)

    val shortcutsSection = ShortcutsSection(shortcutsClickAction)

    /**
     * Its visibility is driven only by setFeedbackVisible at the end of updateSections.
     */
    val pensionFeedbackSection = FeedbackSection(feedbackClickAction)

    /**
     * Groupie draws groups in the order they are added, so this sequence, not the property order
     * above, fixes the top-to-bottom layout. For example, the ticker row appears above the
     * sign-terms block even though signNewAgreementSection is declared first. Each section is
     * added exactly once here and afterwards changed only through its own update methods, except
     * the maintenance section, which can be removed.
     */
    init {
        add(pensionMaintenanceSection)
        add(usageLimitationSection)
        add(tickerSection)
        add(signNewAgreementSection)
        add(tickerCorporateActionSection)
        add(ongoingPayoutsSection)
        add(introductionSection)
        add(corporateActionsSection)
        add(snpHoldingsSection)
        add(snpHoldingsFundSection)
        add(snpCertsSection)
        add(snpEmptyStateSection)
        add(activeSavingsSection)
        add(holdingsSection)
        add(allocationSection)
        add(insuranceSummarySection)
        add(faqSection)
        add(shortcutsSection)
        add(pensionFeedbackSection)
    }

    /**
     * Rebuilds the sections from fresh state and may be called repeatedly as new data arrives. A
     * null or false argument empties the affected sections or leaves them unchanged. The
     * sign-terms, ticker, ticker corporate actions, introduction, allocation, insurance and
     * feedback sections are written on every call. Usage limitation, ongoing payouts, corporate
     * actions, holdings, active savings and FAQ are written only when their condition holds.
     * context supplies string and plural lookups for the savings rows and is passed to the snp
     * holdings sections.
     */
    fun updateSections(
        pensionDetailsUiState: PensionDetailsUiState?,
        fundsHeader: Map<Int, AssetSortType>?,
        itemUiState: PensionHoldingUiStateEntry?,
        advicesLoadState: Boolean,
        context: Context,
    ) {
        // A null state counts as having nothing to sign, because only an explicit true passes.
        val hasAgreementsToSign = pensionDetailsUiState?.hasAgreementsToSign == true
        // The block needs both signable agreements and the terms flag. Otherwise the list stays
        // empty and the update below clears the section, so a previously shown block disappears
        // once nothing is left to sign.
        val pensionSignSection = buildList<Item<*>> {
            if (hasAgreementsToSign && featureFlagStore.isEnabled("SPI_enable_terms_and_conditions")) {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                add(
                    OakHeaderItem(
                        OakText(R.string.sni_generic_sign_new_terms_and_conditions_title)
                    )
                )
                add(
                    OakCopyTextItem(
                        OakText(R.string.sni_generic_sign_new_terms_and_conditions_copy)
                    )
                )
                add(OakLinkItem(
                    OakLink.LinkType.EXTERNAL,
                    OakText(R.string.sni_generic_sign_new_terms_and_conditions_link),
                    onClick = { signTermsLinkClickAction() }
                ))
                add(
                    OakButtonItem(
                        Button.SECONDARY,
                        OakText(R.string.sni_generic_sign_new_terms_and_conditions_button),
                        { signTermsButtonClickAction() }
                    )
                )
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
            }
        }
        // Called even with an empty list, so stale sign-terms items are removed.
        signNewAgreementSection.update(pensionSignSection, true)

        // Both the flag and an explicit true eligibility are required, so a null holding entry
        // never triggers the banner.
        if (featureFlagStore.isEnabled("spi_dime_defender") && itemUiState?.isEligibleForAndromedaRequests == true) {
            // When the section invokes this callback, the section is removed from this adapter.
            // Nothing in this class adds it back.
            pensionMaintenanceSection.addMaintenanceBanner { remove(pensionMaintenanceSection) }
        }

        // Only a present usageLimitation writes this section; a null one leaves earlier items in
        // place.
        val usageTitle = pensionDetailsUiState?.usageLimitation
        if (usageTitle != null) {
            usageLimitationSection.update(
                listOf(
                    OakSpaceItem(OakSpacingSize.TRIPLE),
                    OakInformationAreaItem(
                        OakText(usageTitle.title),
                        OakText(usageTitle.message)
                    )
                ),
                true
            )
        }
        // isTrad is nullable here; the guaranteed-value row below requires it to be exactly true.
        val isTrad = itemUiState?.isTrad
        // True when the entry has a custody id or isFnzAccount is true; it gates the
        // available-to-trade row. A null entry gives false.
        val isTrad2 = itemUiState?.custodyId != null || itemUiState?.isFnzAccount == true
        tickerSection.update(
            buildList<Item<*>> {
                add(OakSpaceItem(OakSpacingSize.DOUBLE))
                // The guaranteed value needs both a trad holding and an amount object whose isNull
                // is false.
                val nullable = pensionDetailsUiState?.summary?.guaranteedValue
                val extraGuaranteedItem = if (isTrad == true && nullable != null && !nullable.isNull) {
                    // Its click passes only the amount, leaving percentage, sign and description
                    // null, like every other row except since-purchase.
                    TickerRowItem(
                        label = OakText(R.string.pension_holding_details_guaranteed_value),
                        value = OakText(nullable.toSpannedAmountDefaults()),
                        onClick = { tickerClickAction(nullable, null, null, null) }
                    )
                } else {
                    null
                }
                // Total value is shown whenever the amount object exists and is not marked isNull,
                // regardless of holding type.
                val totalValueAmnt = pensionDetailsUiState?.summary?.totalValue
                val extraTotalValueItem = if (totalValueAmnt != null && !totalValueAmnt.isNull) {
                    TickerRowItem(
                        label = OakText(R.string.sni_generic_label_total_value),
                        value = OakText(totalValueAmnt.toSpannedAmountDefaults()),
                        onClick = { tickerClickAction(totalValueAmnt, null, null, null) }
                    )
                } else {
                    null
                }

                val gainAmount = pensionDetailsUiState?.summary?.unrealisedGain
                val gainPercentage = pensionDetailsUiState?.summary?.unrealisedGainPercentage
                // Math.signum maps the gain to -1.0, 0.0 or 1.0, and a missing amount gives null.
                val gainSign = gainAmount?.amount?.let { Math.signum(it) }
                // Turns the sign into a three-way flag: a gain of -1500.0 gives true, 250.0 gives
                // false, and 0.0 or a missing amount gives null. isPositive below is true only in
                // the 250.0 case, so a zero gain counts as neither positive nor negative.
                val isNegative = if (gainSign == -1.0) {
                    true
                } else if (gainSign == 1.0) {
                    false
                } else {
                    null
                }
                val isPositive = isNegative == false
                // Non-breaking spaces keep the screen reader from splitting the numbers
                var percentageText = if (gainPercentage != null) {
                    // Two decimals for the percentage. A missing value falls back to an em dash,
                    // the same marker the plus-prefix step below tests for.
                    gainPercentage.formatValueOrDash(2).replace(" ", "\u00a0")
                } else {
                    "\u2014"
                }
                val gainAmountValue = gainAmount?.amount
                var amountText = if (gainAmountValue != null) {
                    // The amount uses zero decimals and the same em dash fallback.
                    gainAmountValue.formatValueOrDash(0).replace(" ", "\u00a0")
                } else {
                    "\u2014"
                }
                // currencyText feeds only the spoken description, not the visible value.
                val currencyText = gainAmount?.currency.formatCurrencySuffix(false)
                // Only strictly positive gains have both texts rewritten into spoken form with a
                // leading "plus", and the percent sign is stripped from the percentage version.
                // takeIf drops the rewrite when the source was the em dash, so a dash stays a
                // dash. Negative and zero gains keep the plain formatted texts.
                if (isPositive) {
                    val percentageDescription =
                        ("plus " + ContentDescription.formatAmount(percentageText, false)).replace("%", "")
                            .takeIf { percentageText != "\u2014" }
                    percentageText = percentageDescription ?: "\u2014"
                    val amountDescription = ("plus " + ContentDescription.formatAmount(amountText, false))
                        .takeIf { amountText != "\u2014" }
                    amountText = amountDescription ?: "\u2014"
                }
                // Joins the since-purchase label with a format string filled with percentage,
                // amount and currency. The result becomes the row's contentDescription and is also
                // handed to tickerClickAction. The visible value is formatted separately from the
                // raw gain objects.
                val sinceLastChangeMessage =
                    ResourcesUtil.getString(R.string.sni_generic_label_since_purchase) + ". " +
                        ApplicationContext.context!!.getString(
                            R.string.pension_holding_details_ticker_development_value_format_string_talk_back,
                            percentageText,
                            amountText,
                            currencyText
                        )

                // The row needs a non-null gain amount that is not isNull and a non-null
                // percentage; a percentage alone is not enough. isNegativeReturn receives the
                // three-way flag, so a zero gain passes null.
                val extraDevelopmentSinceTheLastChangeItem =
                    if (gainAmount != null && !gainAmount.isNull && gainPercentage != null) {
                        TickerRowItem(
                            label = OakText(R.string.sni_generic_label_since_purchase),
                            value = OakText(
                                DetailsOverviewTickerSection.formatDevelopmentValue(
                                    0,
                                    gainAmount,
                                    gainPercentage,
                                    isPositive
                                )
                            ),
                            isNegativeReturn = isNegative,
                            contentDescription = sinceLastChangeMessage,
                            onClick = {
                                tickerClickAction(gainAmount, gainPercentage, isNegative, sinceLastChangeMessage)
                            }
                        )
                    } else {
                        null
                    }
                val reservedAmount = pensionDetailsUiState?.summary?.reservedAmount
                val extraReservedAmountItem =
                    if (reservedAmount != null && !reservedAmount.isNull && (reservedAmount.amount ?: 0.0) > 0.0) {
                        TickerRowItem(
                            label = OakText(R.string.pension_holding_details_reserved_amount),
                            value = OakText(reservedAmount.toSpannedAmountDefaults()),
                            onClick = { tickerClickAction(reservedAmount, null, null, null) }
                        )
                    } else {
                        null
                    }
                val availableAmount = pensionDetailsUiState?.summary?.toTradeFor
                val avaliableItem =
                    if (availableAmount != null && !availableAmount.isNull && isTrad2) {
                        TickerRowItem(
                            iconStart = availableAmount.currency.toFlag(),
                            label = OakText(R.string.sni_generic_label_available_trade_amount),
                            value = OakText(availableAmount.toSpannedAmountDefaults()),
                            onClick = { tickerClickAction(availableAmount, null, null, null) }
                        )
                    } else {
                        null
                    }
                // The paid-in/paid-out row is dropped entirely when the hide flag is on and the
                // state carries ipsCashMovement data. With the flag on but no cash movement, the
                // when below still runs.
                val underpayment = if (
                    featureFlagStore.isEnabled("sb-1162_hide_in_and_outpayment")
                        && pensionDetailsUiState?.ipsDetails?.ipsCashMovement != null
                ) {
                    null
                } else {
                    when {
                        // Underpayment takes priority over IPS status. Its row shows
                        // yearToDateWithdrawals labelled as paid out during the year, and the
                        // click passes the same possibly null amount.
                        pensionDetailsUiState?.summary?.isUnderPayment == true -> {
                            val withdrawals = pensionDetailsUiState.depositsAndPayoutsUiState?.yearToDateWithdrawals
                            TickerRowItem(
                                label = OakText(R.string.pension_holding_details_paid_out_during_year),
                                value = OakText(
                                    withdrawals.toSpannedAmountOrZero(0)
                                ),
                                onClick = { tickerClickAction(withdrawals, null, null, null) }
                            )
                        }
                        // Reached only when not an underpayment. The flag check repeats here, so
                        // with the flag on and no cash movement an outpaying IPS falls through to
                        // the deposits row.
                        pensionDetailsUiState?.ipsDetails?.status == IpsStatus.PAYMENT_OUT
                                && !featureFlagStore.isEnabled("sb-1162_hide_in_and_outpayment") -> {
                            val withdrawnThisYear =
                                pensionDetailsUiState?.ipsDetails?.ipsCashMovement?.withdrawnThisYear
                            TickerRowItem(
                                label = OakText(R.string.pension_holding_details_paid_out_during_year),
                                value = OakText(
                                    withdrawnThisYear.toSpannedAmountOrZero(0)
                                ),
                                onClick = { tickerClickAction(withdrawnThisYear, null, null, null) }
                            )
                        }
                        else -> {
                            // Deposits come from the summary first, and from the IPS cash movement
                            // only when the summary value is null.
                            val yearToDateDeposits = pensionDetailsUiState?.summary?.yearToDateDeposits
                                    ?: (pensionDetailsUiState?.ipsDetails?.ipsCashMovement?.depositedThisYear)
                            // takeIf turns the row into null when both sources are null or the
                            // chosen amount is isNull, so the ticker can end up without this
                            // entry.
                            TickerRowItem(
                                label = OakText(R.string.pension_holding_details_paid_in_during_year),
                                value = OakText(
                                    yearToDateDeposits.toSpannedAmountDefaults()
                                ),
                                onClick = { tickerClickAction(yearToDateDeposits, null, null, null) }
                            ).takeIf { yearToDateDeposits != null && !yearToDateDeposits.isNull }
                        }
                    }
                }

                // listOfNotNull keeps this fixed order and skips absent rows. With only total
                // value and deposits present, the ticker holds two entries in that sequence.
                add(
                    HorizontalTickersItem(
                        listOfNotNull(
                            extraGuaranteedItem,
                            extraTotalValueItem,
                            extraDevelopmentSinceTheLastChangeItem,
                            extraReservedAmountItem,
                            avaliableItem,
                            underpayment
                        )
                    )
                )
            },
            true
        )
        // Called on every update. The argument is never null, since a missing list becomes empty.
        tickerCorporateActionSection.addCorporateActions(
            pensionDetailsUiState?.snpCorporateActions.orEmpty()
        )
        // Also read by the introduction text below.
        val ipsDetails = pensionDetailsUiState?.ipsDetails
        // Only an outpaying IPS fills this section; in any other state it keeps what it held
        // before.
        if (ipsDetails != null && ipsDetails.status == IpsStatus.PAYMENT_OUT) {
            ongoingPayoutsSection.update(
                buildList<Item<*>> {
                    add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    // The summary shows the plan's net amount with zero decimals and the next
                    // payment date in short form.
                    add(
                        OakOverviewSummaryItem(
                            OakText(R.string.pension_ongoing_payouts_title),
                            OakText(
                                ipsDetails.ipsOutpaymentDetails.plan?.netAmount.toSpannedAmountDefaults(0)
                            ),
                            OakText(
                                ipsDetails.ipsOutpaymentDetails.nextPaymentDate.formatDateShort()
                            )
                        ).formatContentDescription(FormatterConfigs(null))
                    )
                    add(
                        OakLinkItem(
                            OakLink.LinkType.INTERNAL,
                            OakText(R.string.pension_ongoing_payouts_link_text),
                            onClick = { payoutClickAction() }
                        )
                    )
                },
                true
            )
        }
        introductionSection.update(
            buildList<Item<*>> {
                // Returning from buildList yields an empty list, so the update clears the
                // introduction card for a missing entry or one where isTradLivFromTde is true.
                if (itemUiState == null || itemUiState.isTradLivFromTde) {
                    return@buildList
                }
                // The text is an HTML fragment built from string resources, and the beneficiary
                // list is joined with <br>. Html.fromHtml in legacy mode below turns it into
                // styled text for the card.
                val text = when {
                    ipsDetails != null -> {
                        var defaultText = ipsDetails.let {
                            buildString {
                                // Exactly one of the two leading lines is used: the status text
                                // for an outpaying IPS, otherwise the paid-from text filled with
                                // the payout age.
                                if (it.status == IpsStatus.PAYMENT_OUT) {
                                    append(ResourcesUtil.getString(R.string.pension_introduction_status))
                                }
                                if (it.status != IpsStatus.PAYMENT_OUT) {
                                    append(
                                        ResourcesUtil.getFormattedString(
                                            R.string.pension_introduction_paid_from,
                                            it.ipsOutpaymentDetails.age
                                        )
                                    )
                                }
                                // Combines years and months, each only when positive. The "and"
                                // label sits between them only when a years part was already
                                // written and months are positive. For 10 years and 6 months all
                                // three parts are appended. For 0 years and 6 months only the
                                // months text appears, since length is still 0. With neither
                                // positive the text is empty but still passed to the duration
                                // format string.
                                val durationText = it.ipsOutpaymentDetails?.let { details ->
                                    buildString {
                                        details.durationYears?.takeIf { years ->
                                            years > 0
                                        }?.let { years ->
                                            append(
                                                ResourcesUtil.getFormattedString(
                                                    R.string.pension_portfolio_details_payout_age_years, years
                                                )
                                            )
                                        }
                                        if (
                                            length > 0
                                            && details.durationMonths?.let { months ->
                                                months > 0
                                            } == true
                                        )
                                            append(ResourcesUtil.getString(R.string.pension_portfolio_details_payout_and_label))
                                        details.durationMonths?.takeIf { months ->
                                            months > 0
                                        }?.let { months ->
                                            append(
                                                ResourcesUtil.getFormattedString(
                                                    R.string.pension_portfolio_details_payout_age_months, months
                                                )
                                            )
                                        }
                                    }
                                }
                                append(
                                    ResourcesUtil.getFormattedString(
                                        R.string.pension_introduction_payment_duration_year_and_month,
                                        durationText
                                    )
                                )
                                val beneficiary = if (it.isAppointed) {
                                    ResourcesUtil.getFormattedString(
                                        R.string.pension_introduction_beneficiary,
                                        ResourcesUtil.getString(R.string.pension_portfolio_no_beneficiaries_appointed)
                                    )
                                } else {
                                    // The beneficiary line follows beneficiaryAppointment. NONE
                                    // gives the no-beneficiaries text, OTHER lists named people,
                                    // and any other value uses the appointment's own string
                                    // resource. A null appointment gives an empty line.
                                    when (val appointment = it.beneficiaryInfo?.beneficiaryAppointment) {
                                        BeneficiaryAppointment.NONE ->
                                            ResourcesUtil.getFormattedString(
                                                R.string.pension_introduction_beneficiary,
                                                ResourcesUtil.getString(R.string.pension_portfolio_no_beneficiaries)
                                            )
                                        BeneficiaryAppointment.OTHER ->
                                            it.beneficiaryInfo
                                                ?.otherBeneficiaries
                                                ?.let { otherBeneficiaries ->
                                                    val currentBeneficiaries =
                                                        otherBeneficiaries.map { currentBeneficiary ->
                                                            currentBeneficiary.name + " " + currentBeneficiary.partPercentage.formatValueOrDash(
                                                                0
                                                            ).appendPercent()
                                                        }
                                                    // An empty list falls back to the appointment's own
                                                    // text; a null otherBeneficiaries gives an empty
                                                    // line through the elvis below.
                                                    if (currentBeneficiaries.isNotEmpty()) {
                                                        ResourcesUtil.getFormattedString(
                                                            R.string.pension_introduction_beneficiary,
                                                            currentBeneficiaries.joinToString("<br>")
                                                        )
                                                    } else {
                                                        ResourcesUtil.getFormattedString(
                                                            R.string.pension_introduction_beneficiary,
                                                            ResourcesUtil.getString(appointment.value)
                                                        )
                                                    }
                                                }
                                                ?: ""
                                        else ->
                                            appointment?.let { beneficiaryAppointment ->
                                                ResourcesUtil.getFormattedString(
                                                    R.string.pension_introduction_beneficiary,
                                                    ResourcesUtil.getString(beneficiaryAppointment.value)
                                                )
                                            } ?: ""
                                    }
                                }
                                append(beneficiary)
                                // The employer line is added only for non-private pensions that
                                // have an employer.
                                if (!itemUiState.isPrivatePension) {
                                    itemUiState.employer?.let { enterprise ->
                                        append(
                                            ResourcesUtil.getFormattedString(
                                                R.string.pension_introduction_created,
                                                enterprise
                                            )
                                        )
                                    }
                                }
                            }
                        }
                        IntroductionSection.formatText(defaultText)
                    }
                    else -> {
                        // Without IPS details the text is assembled by concatenation in the same
                        // order: status, paid-from, beneficiary or survivor protection, then
                        // employer.
                        var defaultText = ""

                        // Only an explicit underpayment adds the status line; a null summary adds
                        // nothing here.
                        if (
                            pensionDetailsUiState?.summary?.isUnderPayment == true
                        ) {
                            defaultText =
                                defaultText + ResourcesUtil.getString(R.string.pension_introduction_status)
                        }
                        // The paid-from line needs a non-legacy IPS and isUnderPayment exactly
                        // false, so a null summary skips it too. A missing tdePayoutAge uses the
                        // paid-from-missing text instead.
                        if (
                            !itemUiState.isLegacyIps
                            && pensionDetailsUiState?.summary?.isUnderPayment == false
                        ) {
                            defaultText = defaultText + (
                                itemUiState.tdePayoutAge?.let {
                                    ResourcesUtil.getFormattedString(
                                        R.string.pension_introduction_paid_from,
                                        it
                                    )
                                }
                                    ?: ResourcesUtil.getString(R.string.pension_introduction_paid_from_missing)
                            )
                        }
                        // Legacy IPS entries label this line as beneficiary, others as survivor
                        // protection. beneficiaryText receives the holding entry, and a null state
                        // shows an em dash.
                        defaultText = defaultText + ResourcesUtil.getFormattedString(
                            when (itemUiState.isLegacyIps) {
                                true -> R.string.pension_introduction_beneficiary
                                false -> R.string.pension_introduction_survivor_protection
                            },
                            pensionDetailsUiState?.beneficiaryText(itemUiState) ?: "\u2014"
                        )
                        if (!itemUiState.isPrivatePension) {
                            itemUiState.employer?.let { employer ->
                                defaultText = defaultText + ResourcesUtil.getFormattedString(
                                    R.string.pension_introduction_created,
                                    employer
                                )
                            }
                        }
                        IntroductionSection.formatText(defaultText)
                    }
                }
                // Unlike the insurance and FAQ cards below, this card is given no click listeners.
                add(
                    OakActionCardImageRightItem(
                        titleText = OakText(R.string.pension_introduction_card_title),
                        contentText = OakText(
                            Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
                        ),
                        cardStyleRes = R.style.OakActionCardImageRight_Apricot,
                        titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                        outerMargins = ViewGroup.MarginLayoutParams(0, 0).apply {
                            applyDefaultMargins()
                        }
                    )
                )
            },
            true
        )

        // Only ongoing events write this section; when they are null its earlier items stay.
        val corporateActions = pensionDetailsUiState?.corporateActions?.ongoingEvents
        if (corporateActions != null) {
            corporateActionsSection.update(
                buildList<Item<*>?> {
                    val title = OakText(R.string.pension_corporate_actions_title)
                    add(OakHeaderItem(title))
                    addAll(
                        corporateActionsSection.createEventItems(
                            R.string.pension_corporate_actions_mandatory,
                            corporateActions.mandatory
                        )
                    )
                    addAll(
                        corporateActionsSection.createEventItems(
                            R.string.pension_corporate_actions_voluntary,
                            corporateActions.voluntary
                        )
                    )
                    add(
                        OakLinkItem(
                            OakLink.LinkType.INTERNAL,
                            OakText(R.string.pension_corporate_actions_see_all_link),
                            onClick = { corporateActionsLinkClickAction() }
                        )
                    )
                }.filterNotNull(),
                true
            )
        }
        // Holdings are built only for a known, non-trad entry. Trad entries leave every holdings,
        // empty-state and savings section untouched.
        if (itemUiState != null && !itemUiState.isTrad) {
            // Andromeda-eligible entries use the snp sections fed from the first holding only.
            // Other entries go through holdingsSection with the full holdings list.
            if (itemUiState.isEligibleForAndromedaRequests) {
                val holding = pensionDetailsUiState?.holdings?.firstOrNull()
                // Equity-like groups are passed in this order, with missing groups dropped.
                val equityHoldings = listOfNotNull(
                    holding?.snpEquities,
                    holding?.snpOptions,
                    holding?.snpExchangeTradedFunds,
                    holding?.snpCertificates,
                    holding?.snpWarrants,
                )
                // Both snp sections are refreshed only when a first holding exists and the state
                // is present, which also lets restrictions be read without null checks.
                if (holding != null && pensionDetailsUiState != null) {
                    snpHoldingsSection.updateHoldings(equityHoldings, context, pensionDetailsUiState.restrictions)
                    snpCertsSection.updateHoldings(
                        listOfNotNull(holding.snpOthers),
                        context,
                        pensionDetailsUiState.restrictions
                    )
                }
                val fundGroup = pensionDetailsUiState?.holdings?.firstOrNull()?.snpFunds
                // isAdvised null counts as not advised. The sort type is read from fundsHeader
                // under key 0 and defaults to alphabetical when the map or that entry is missing.
                if (pensionDetailsUiState != null && fundGroup != null) {
                    snpHoldingsFundSection.updateFunds(
                        fundGroup,
                        pensionDetailsUiState.isAdvised == true,
                        fundsHeader?.get(0) ?: AssetSortType.ALPHABETICALLY,
                        pensionDetailsUiState.restrictions,
                    )
                }

                val snpEquities = pensionDetailsUiState?.holdings?.firstOrNull()?.snpEquities
                val snpFunds = pensionDetailsUiState?.holdings?.firstOrNull()?.snpFunds

                // Always written for eligible entries, so the placeholders vanish once instruments
                // or assets appear. A null group adds no placeholder; only an existing but empty
                // group does.
                snpEmptyStateSection.update(
                    buildList<Item<*>> {
                        if (snpEquities != null && snpEquities.instruments.isEmpty()) {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(OakHeaderItem(OakText(snpEquities.title)))
                            add(OakCopyTextItem(OakText(R.string.pension_holdings_no_securities_yet)))
                        }
                        if (snpFunds != null && snpFunds.assets.isEmpty()) {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(OakHeaderItem(OakText(R.string.sni_generic_label_funds)))
                            add(OakCopyTextItem(OakText(R.string.pension_holdings_no_funds_yet)))
                        }
                    },
                    true
                )

                // orEmpty lets a null state produce no savings block instead of failing.
                val updateActionCards = pensionDetailsUiState?.regularFundOrders.orEmpty()
                val updateRecuringDeposits = pensionDetailsUiState?.regularDeposits.orEmpty()
                activeSavingsSection.update(
                    buildList<Item<*>> {
                        // The header and divider appear only if at least one fund order or deposit
                        // exists; otherwise the update empties the section.
                        if (updateActionCards.isNotEmpty() || updateRecuringDeposits.isNotEmpty()) {
                            add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            add(OakHeaderItem(OakText(R.string.sni_generic_header_monthly_savings)))
                            add(OakFullBleedDividerItem())
                            // Fund orders and deposits are collected separately and added fund
                            // orders first. Each row is followed by its own full-bleed divider.
                            val fundOrderItems = ArrayList<Item<*>>()
                            for (model in updateActionCards) {
                                val periodicity = model.periodicity
                                val funds = model.funds
                                // The first line names the periodicity in lower case through
                                // getLowerCaseString.
                                val withdrawnAt = MaxTextConfig.create(
                                    OakText(
                                        context.getString(
                                            R.string.sni_generic_monthly_savings_withdrawn_at,
                                            periodicity?.getLowerCaseString(context)
                                        )
                                    )
                                )
                                val nextTransactionDate = model.nextTransactionDate
                                val nextDay = MaxTextConfig.create(
                                    OakText(
                                        context.getString(
                                            R.string.sni_generic_monthly_savings_next_day,
                                            nextTransactionDate.formatDateShort()
                                        )
                                    )
                                )
                                // The plural form and the inserted number both use the fund count,
                                // so three funds select the plural for 3 and display 3.
                                val fundCount = MaxTextConfig.create(
                                    OakText(
                                        context.resources.getQuantityString(
                                            R.plurals.sni_generic_monthly_savings_in_x_amount_of_funds,
                                            funds.size,
                                            funds.size
                                        )
                                    )
                                )
                                // The right-hand value is the order amount formatted with
                                // toFormattedString.
                                val value = ValueConfig(OakText(model.amount.toFormattedString()))
                                fundOrderItems.addAll(
                                    listOf(
                                        OakListItem(
                                            firstLineConfig = withdrawnAt, secondLineConfig = nextDay, thirdLineConfig = fundCount,
                                            rightValueConfig = value, onItemClick = { activeSavingsClickAction(model) }
                                        ).formatContentDescription(FormatterConfigs(null)),
                                        OakFullBleedDividerItem()
                                    )
                                )
                            }
                            val depositItems = ArrayList<Item<*>>()
                            for (model in updateRecuringDeposits) {
                                val periodicity = model.periodicity
                                val withdrawnAt = MaxTextConfig.create(
                                    OakText(
                                        context.getString(
                                            R.string.sni_generic_monthly_savings_withdrawn_at,
                                            periodicity?.getLowerCaseString(context)
                                        )
                                    )
                                )
                                val nextTransactionDate = model.nextTransactionDate
                                val nextDay = MaxTextConfig.create(
                                    OakText(
                                        context.getString(
                                            R.string.sni_generic_monthly_savings_next_day,
                                            nextTransactionDate.formatDateShort()
                                        )
                                    )
                                )
                                // Deposit rows replace the fund-count line with a fixed in-account
                                // line.
                                val inAccount = MaxTextConfig.create(
                                    OakText(R.string.sni_generic_monthly_savings_in_account)
                                )
                                val value = ValueConfig(OakText(model.amount.toFormattedString()))
                                depositItems.addAll(
                                    listOf(
                                        OakListItem(
                                            firstLineConfig = withdrawnAt, secondLineConfig = nextDay, thirdLineConfig = inAccount,
                                            rightValueConfig = value, onItemClick = { tabSelectionClickAction(model) }
                                        ).formatContentDescription(FormatterConfigs(null)),
                                        OakFullBleedDividerItem()
                                    )
                                )
                            }
                            addAll(fundOrderItems + depositItems)
                        }
                    },
                    true
                )
            } else {
                // On this path fundsHeader is handed over whole rather than read at key 0.
                holdingsSection.buildItems(pensionDetailsUiState?.holdings.orEmpty(), fundsHeader)
            }
        }

        // Called on every update, also when the state is null.
        allocationSection.buildItems(pensionDetailsUiState)
        insuranceSummarySection.update(
            buildList<Item<*>> {
                // Empty for a null entry or one without risk coverage, so the insurance card is
                // cleared in both cases.
                if (itemUiState == null) return@buildList
                if (itemUiState.hasRiskCoverage) {
                    add(OakSpaceItem())
                    // Both the button and the card itself fire insuranceClickAction.
                    add(
                        OakActionCardImageRightItem(
                            titleText = OakText(R.string.pension_holdings_insurances_summary_title),
                            contentText = OakText(R.string.pension_holdings_insurances_summary_content),
                            cardStyleRes = R.style.OakActionCardImageRight_Yellow,
                            buttonClickListener = { insuranceClickAction() },
                            cardClickListener = { insuranceClickAction() },
                            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE,
                            buttonText = OakText(R.string.pension_holdings_insurances_summary_button),
                            outerMargins = ViewGroup.MarginLayoutParams(0, 0).apply {
                                applyDefaultMargins()
                            }
                        )
                    )
                }
            },
            true
        )
        // The FAQ card is written only for IPS or endowment entries. For others the section is not
        // updated and keeps any earlier card.
        if (itemUiState?.isIps == true || itemUiState?.isEndowment == true) {
            faqSection.update(
                buildList<Item<*>> {
                    // Both the button and the card itself fire faqClickAction.
                    add(OakSpaceItem())
                    add(
                        OakActionCardImageRightItem(
                            titleText = OakText(R.string.pension_faq_card_title),
                            contentText = OakText(R.string.pension_faq_card_content),
                            cardStyleRes = R.style.OakActionCardImageRight_Turquoise,
                            titleStyle = OakActionCardImageRight.TitleStyle.ORANGE_LARGE,
                            buttonClickListener = { faqClickAction() },
                            cardClickListener = { faqClickAction() },
                            buttonText = OakText(R.string.pension_faq_card_button),
                            outerMargins = ViewGroup.MarginLayoutParams(0, 0).apply {
                                applyDefaultMargins()
                            }
                        )
                    )
                },
                true
            )
        }

        // Needs an explicit private pension that is neither trad nor trad liv. Nothing here hides
        // the shortcuts when this later turns false.
        val isPrivatePensionOrder =
            itemUiState?.isPrivatePension == true
                    && !itemUiState.isTrad
                    && !itemUiState.isTradLiv
        if (isPrivatePensionOrder) {
            shortcutsSection.showShortcuts()
        }
        // Feedback visibility follows advicesLoadState directly on every call.
        pensionFeedbackSection.setFeedbackVisible(advicesLoadState)
    }
}
