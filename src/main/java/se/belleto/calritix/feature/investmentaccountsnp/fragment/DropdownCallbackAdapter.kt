/*
 * Turns each value the holdings screen receives into work on the fragment. The instance's index
 * picks one job: rebuild the holdings sections from a fresh snapshot, start e-signing for a link,
 * stop the swipe-refresh indicator, store account information, refresh holdings when their tab is
 * chosen, or build the holdings view model. The rebuild reads the snapshot field by field and
 * builds a list of Groupie items for each section. It hands each list to that section's update, in
 * a fixed order. Some sections receive an empty list when their content is absent, while others
 * get no update call at all when their data or context is missing. Corporate configuration and
 * feature flags are read again on every pass, so their current values pick texts and decide which
 * items appear.
 */
package se.belleto.calritix.feature.investmentaccountsnp.fragment

import android.view.ViewGroup

import cardactions.ActionCardClickListener
import chipactions.ChipSelectionAction

import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineDataSet
import com.xwray.groupie.Item

import holdingsactions.MonthlySavingsCardAction
import holdingsactions.OngoingTransferClickAction
import holdingsactions.ShortcutAction
import holdingsactions.TickerActionHandler

import itemactions.AccountNameClickAction

import java.util.Objects

import kotlin.jvm.internal.Reflection

import linkactions.OakLinkClickListener

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.Link
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.ESigningNavigation
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.investmentaccountsnp.extension.toSincePurchaseText
import se.belleto.calritix.feature.investmentaccountsnp.listitem.chart.PerformanceChipGroupItem
import se.belleto.calritix.feature.investmentaccountsnp.listitem.chart.PerformanceGraphItem
import se.belleto.calritix.feature.investmentaccountsnp.model.PerformanceTimePeriod
import se.belleto.calritix.feature.investmentaccountsnp.section.EmptyStateSection
import se.belleto.calritix.feature.investmentaccountsnp.section.HoldingsShortcutsSection
import se.belleto.calritix.feature.investmentaccountsnp.section.RegularSavingsSectionTextResources
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.HoldingsDataWrapper
import se.belleto.calritix.feature.investmentaccountsnp.viewmodel.HoldingsViewModel
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.flagForCurrency
import se.belleto.calritix.savingsinvestments.extensions.formatValue
import se.belleto.calritix.savingsinvestments.extensions.oakTextOf
import se.belleto.calritix.savingsinvestments.extensions.toDateString
import se.belleto.calritix.savingsinvestments.extensions.toDisplayString
import se.belleto.calritix.savingsinvestments.extensions.toListItem
import se.belleto.calritix.savingsinvestments.extensions.toSpanned
import se.belleto.calritix.savingsinvestments.extensions.withAccessibility
import se.belleto.calritix.savingsinvestments.groupie.HorizontalTickersItem
import se.belleto.calritix.savingsinvestments.groupie.TickerRowItem
import se.belleto.calritix.savingsinvestments.model.AssetSortType
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.tooltip.TipsName
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.transfers.toTagConfig
import se.belleto.calritix.savingsinvestments.utils.highlightValue
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardImageRight
import se.belleto.calritix.ui.listitems.OakActionCardImageRightItem
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.OakTextConfig

import textconfigs.TextConfigs
import textutils.CurrencyFormatter

/**
 * Callback shared by the holdings screen's observers and its view model factory.
 * [caseIndex] selects which of the callbacks this instance performs.
 */
class DropdownCallbackAdapter(
    val fragment: HoldingsFragment,
    val caseIndex: Int
) : (Any?) -> Any? {

    /**
     * Dispatches on caseIndex and casts p0 to the type that branch expects, so a value of another
     * type throws from that cast. Indexes 0 to 4 act on the fragment and return Unit. Any other
     * index takes the factory path and returns a new HoldingsViewModel, so a caller that needs the
     * model must use an index outside 0 to 4.
     */
    override fun invoke(p0: Any?): Any? {
        return when (caseIndex) {
            0 -> {
                // A holdings snapshot rebuilds the sections below in a fixed order. The
                // maintenance variant only fills the maintenance section and makes no update call
                // on the holdings sections.
                when (val viewData = p0 as HoldingsDataWrapper) {
                    is HoldingsDataWrapper.HoldingsViewData -> {
                        // The ticker section owns the header list and is also the target of every
                        // ticker click, the tooltip notice and the performance card click built
                        // here.
                        val headerSection = fragment.tickerSection
                        val valuationHistory = viewData.valuationHistory
                        val switchSection = viewData.switchSection
                        val hasRegularFundFlag = viewData.hasRegularFundFlag
                        val summary = viewData.summary
                        val sortAscending = viewData.sortAscending
                        // The same drawable id feeds both the card's image argument and its
                        // stable-id hash, so changing one here changes both.
                        val imageRes = R.drawable.performance_graph

                        // --- Header ticker section ---
                        if (summary != null) {
                            var totalValueTicker: TickerRowItem? = null
                            // The total-value ticker appears only when a total value exists. Like
                            // the reserved and available tickers, its value is formatted by
                            // toSpanned with argument 0.
                            val c = summary.totalValue
                            if (c != null) {
                                totalValueTicker = TickerRowItem(
                                    cardBackground = 0,
                                    titleText = OakText(id = R.string.sni_generic_label_total_value),
                                    valueText = OakText(c.toSpanned(0)),
                                    plusMinus = null,
                                    contentDescription = null,
                                    valueContentDescription = null,
                                    actionHandler = TickerActionHandler(headerSection, summary, 0),
                                )
                            }

                            var performanceTicker: TickerRowItem? = null
                            val history = summary.sincePurchase
                            if (history != null) {
                                val value = history.value
                                // signum gives -1.0, 0.0 or 1.0 according to the sign. A
                                // development of -250.0 gives -1.0 and sets plusMinus to true, and
                                // 1200.0 gives 1.0 and sets plusMinus to false. A value of 0.0, a
                                // NaN or a missing value matches neither case and leaves plusMinus
                                // null.
                                val sign: Double? = if (value != null) {
                                    java.lang.Math.signum(value)
                                } else null
                                var plusMinus: Boolean? = null
                                when (sign) {
                                    -1.0 -> plusMinus = true
                                    1.0 -> plusMinus = false
                                }

                                // Unlike the other tickers, this one carries a spoken value
                                // description, taken from the long form of the since-purchase
                                // label, next to its short on-screen title.
                                performanceTicker = TickerRowItem(
                                    cardBackground = 0,
                                    titleText = OakText(id = R.string.sni_generic_label_tile_since_purchase),
                                    valueText = OakText(summary.toSincePurchaseText(0)),
                                    plusMinus = plusMinus,
                                    contentDescription = null,
                                    valueContentDescription = ResourcesUtil.getString(R.string.sni_generic_label_tile_since_purchase_full),
                                    actionHandler = TickerActionHandler(headerSection, summary, 2),
                                )
                            }

                            var reservedTicker: TickerRowItem? = null
                            val remainingLimit = summary.reservedAmount
                            if (remainingLimit != null) {
                                val futureActivityAmount = remainingLimit.value
                                if (futureActivityAmount != null) {
                                    val futureActivityAmountValue = futureActivityAmount.toDouble()
                                    if (futureActivityAmountValue > 0.0) {
                                        reservedTicker = TickerRowItem(
                                            cardBackground = 0,
                                            titleText = OakText(id = R.string.sni_generic_label_reserved_amount),
                                            valueText = OakText(summary.reservedAmount.toSpanned(0)),
                                            plusMinus = null,
                                            contentDescription = null,
                                            valueContentDescription = null,
                                            actionHandler = TickerActionHandler(headerSection, summary, 3),
                                        )
                                    }
                                }
                            }

                            var availableTicker: TickerRowItem? = null
                            val tradableAmount = summary.availableForTrading
                            if (tradableAmount != null) {
                                // Only this ticker sets cardBackground, from the flag resolved for
                                // the tradable amount's currency; the other three pass 0.
                                val currencyFlag = flagForCurrency(tradableAmount.currency)
                                availableTicker = TickerRowItem(
                                    cardBackground = currencyFlag,
                                    titleText = OakText(id = R.string.sni_generic_label_available_trade_amount),
                                    valueText = OakText(summary.availableForTrading.toSpanned(0)),
                                    plusMinus = null,
                                    contentDescription = null,
                                    valueContentDescription = null,
                                    actionHandler = TickerActionHandler(headerSection, summary, 1),
                                )
                            }

                            // listOfNotNull keeps the fixed order total value, since purchase,
                            // reserved, available and drops absent tickers. A summary holding only
                            // a total value and a tradable amount gives two tickers, in that
                            // order.
                            val tickers = listOfNotNull(
                                totalValueTicker, performanceTicker, reservedTicker, availableTicker
                            )
                            val horizontalTickers = HorizontalTickersItem(tickers)
                            // A missing entry counts as already seen, so the tooltip is not shown
                            val hasSeenTooltip = (viewData.tips[TipsName.PERFORMANCE] ?: true) as Boolean
                            // When the performance tip is marked unseen, the tooltip is set on the
                            // new ticker row and the section is told it was shown. This happens on
                            // each pass where the map still holds false.
                            if (!hasSeenTooltip) {
                                horizontalTickers.setTooltip()
                                headerSection.onTooltipShown()
                            }
                            // The new ticker row is stored on the section before update, and the
                            // update call reads it back through tickersItem, so these two
                            // statements must keep this order.
                            headerSection.tickersItem = horizontalTickers

                            // The track-your-performance card is built only when sortAscending is
                            // true. Otherwise its null is dropped by listOfNotNull, and the header
                            // holds the ticker row alone.
                            val performanceCardItem = if (sortAscending) {
                                val title = OakText(id = R.string.investment_account_track_your_performance_title)
                                val titleConfig = OakTextConfig(title, null)
                                val body = OakText(id = R.string.investment_account_track_your_performance_text)
                                val bodyConfig = OakTextConfig(body, null)
                                val clickListener = ActionCardClickListener(headerSection, 26)
                                val hashCode = Reflection.a.b(OakActionCardImageRightItem::class.java).X()
                                // The stable id hashes the value computed on the line above, both
                                // string ids, the title style and the image id, then widens the
                                // Int to Long. Rebuilding the card from the same inputs in one run
                                // therefore yields the same id.
                                val combinedHashCode = Objects.hash(
                                    hashCode,
                                    R.string.investment_account_track_your_performance_title,
                                    R.string.investment_account_track_your_performance_text,
                                    OakActionCardImageRight.TitleStyle.ORANGE,
                                    imageRes
                                ).toLong()
                                OakActionCardImageRightItem(
                                    title = titleConfig,
                                    body = bodyConfig,
                                    imageAlignEnd = 0,
                                    imageConfig = OakActionCardImageRight.TitleStyle.ORANGE,
                                    titleColor = null,
                                    body2 = imageRes,
                                    contentDescription = null,
                                    onClickListener = clickListener,
                                    stableId = combinedHashCode
                                )
                            } else null

                            // The header content is always the ticker row first, followed by the
                            // optional card.
                            headerSection.update(listOfNotNull(headerSection.tickersItem, performanceCardItem), true)
                        }

                        // --- Shortcut link section ---
                        val shortcuts = fragment.shortcutLinkSection
                        val shortcutUrl = viewData.shortcutUrl
                        // showLink runs on every holdings pass with the snapshot's URL, whether or
                        // not the header was rebuilt above.
                        shortcuts.showLink(shortcutUrl)

                        // --- Terms and conditions banner ---
                        val termsSection = fragment.termsSection
                        val isTermsFeatureEnabled = viewData.isTermsFeatureEnabled
                        // The permissions value read at this rebuild is the one passed to the sign
                        // button's action.
                        val accountInfo = fragment.accountViewModel.permissions
                        // The banner needs both the snapshot's terms flag and the
                        // SPI_enable_terms_and_conditions feature flag. If either is off, the
                        // section receives an empty list on this pass.
                        val termsList: List<Item<*>> = if (isTermsFeatureEnabled) {
                            if (featureFlags.isEnabled("SPI_enable_terms_and_conditions")) {
                                // When shown, the banner has six items: a double space, a header,
                                // copy text, an external link, a secondary button and a closing
                                // double space.
                                listOf(
                                    se.belleto.calritix.ui.listitems.OakSpaceItem(
                                        spacingSize = se.belleto.calritix.ui.listitems.OakSpacingSize.DOUBLE
                                    ),
                                    se.belleto.calritix.ui.listitems.OakHeaderItem(
                                        text = OakText(id = R.string.sni_generic_sign_new_terms_and_conditions_title)
                                    ),
                                    se.belleto.calritix.ui.listitems.OakCopyTextItem(
                                        text = OakText(id = R.string.sni_generic_sign_new_terms_and_conditions_copy)
                                    ),
                                    se.belleto.calritix.ui.listitems.OakLinkItem(
                                        type = se.belleto.calritix.ui.button.OakLink.LinkType.EXTERNAL,
                                        title = OakText(id = R.string.sni_generic_sign_new_terms_and_conditions_link),
                                        leadingIconRes = null,
                                        stableId = 0L,
                                        onClick = OakLinkClickListener(termsSection, 9)
                                    ),
                                    se.belleto.calritix.ui.listitems.OakButtonItem(
                                        type = se.belleto.calritix.ui.listitems.Button.SECONDARY,
                                        text = if (AppConfigStore.current().isCorporate) {
                                            // The button label switches to the corporate wording
                                            // whenever the current app configuration is corporate.
                                            OakText(id = R.string.sni_generic_sign_new_terms_and_conditions_button_corporate)
                                        } else {
                                            OakText(id = R.string.sni_generic_sign_new_terms_and_conditions_button)
                                        },
                                        action = AccountNameClickAction(7, termsSection, accountInfo)
                                    ),
                                    se.belleto.calritix.ui.listitems.OakSpaceItem(
                                        spacingSize = se.belleto.calritix.ui.listitems.OakSpacingSize.DOUBLE
                                    )
                                )
                            } else emptyList()
                        } else emptyList()
                        // The terms update is sent on every holdings pass, so the banner follows
                        // the current flags each time.
                        termsSection.update(termsList, true)

                        // --- Empty state get-started section ---
                        val emptyStateSection = fragment.emptyStateSection
                        val getStartedStatus = viewData.getStartedStatus
                        val getStartedItems = mutableListOf<Item<*>>()
                        // With getStartedStatus true the section gets five items: a header, three
                        // steps and a double space. With false it gets an empty list.
                        if (getStartedStatus) {
                            getStartedItems.add(
                                OakHeaderItem(text = OakText(id = R.string.investment_account_holdings_get_started_header))
                            )
                            // Steps 1 and 2 have fixed texts. Step 1's click is a link listener
                            // bound to the section, while step 2 reuses the section's own click
                            // property.
                            getStartedItems.add(
                                EmptyStateSection.stepItem(
                                    R.string.investment_account_holdings_get_started_1_title,
                                    R.string.investment_account_holdings_get_started_1_body,
                                    OakLinkClickListener(emptyStateSection, 8)
                                )
                            )
                            getStartedItems.add(
                                EmptyStateSection.stepItem(
                                    R.string.investment_account_holdings_get_started_2_title,
                                    R.string.investment_account_holdings_get_started_2_body,
                                    emptyStateSection.onGetStartedStep2Click
                                )
                            )
                            // Only step 3 has corporate texts, and they are chosen as a title and
                            // body pair so both always come from the same variant.
                            val (step3Title, step3Body) = if (AppConfigStore.current().isCorporate) {
                                (R.string.investment_account_holdings_get_started_3_title_corp to
                                    R.string.investment_account_holdings_get_started_3_body_corp)
                            } else {
                                (R.string.investment_account_holdings_get_started_3_title to
                                    R.string.investment_account_holdings_get_started_3_body)
                            }
                            getStartedItems.add(
                                EmptyStateSection.stepItem(step3Title, step3Body, emptyStateSection.onGetStartedStep3Click)
                            )
                            getStartedItems.add(
                                OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE)
                            )
                        }
                        // toList hands update a list that is separate from the mutable builder.
                        emptyStateSection.update(getStartedItems.toList(), true)

                        // --- Funds section ---
                        fragment.fundSection.showFunds(
                            viewData.fundGroup, hasRegularFundFlag,
                            fragment.holdingsViewModel.sortType.value as AssetSortType,
                            switchSection
                        )

                        // --- Exchange-traded instrument sections ---
                        val etiGroups = listOfNotNull(
                            viewData.shareGroup, viewData.etfGroup, viewData.certificateGroup,
                            viewData.bondGroup, viewData.warrantGroup
                        )
                        // The five exchange-traded groups reach the section in a fixed order
                        // (shares, ETFs, certificates, bonds, warrants), with missing groups
                        // dropped. Before this, the fund section gets the current sort type
                        // through a non-null cast, so a sort-type value that is still null throws
                        // there.
                        fragment.etiSection.showInstruments(etiGroups, fragment.requireContext(), switchSection)

                        // The other-instruments group goes to its own section inside a list, so a
                        // null group arrives as an empty list.
                        fragment.otherEtiSection.showInstruments(
                            listOfNotNull(viewData.otherEtiGroup), fragment.requireContext(), switchSection
                        )

                        // --- Monthly savings / regular orders section ---
                        val monthlySavingsSection = fragment.monthlySavingsSection
                        // Fund orders and deposits together decide between the invite card and the
                        // savings listing below.
                        val regularFundOrders = viewData.regularFundOrders
                        val regularDeposits = viewData.regularDeposits
                        val savingsContext = fragment.requireContext()
                        // Every outcome starts with a double space, so this section is never
                        // updated with an empty list.
                        val monthlySavingsItems = buildList<Item<*>> {
                            add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                            // Corporate configuration switches the header, card title and card
                            // text together through one resources holder.
                            val textResources = if (AppConfigStore.current().isCorporate) {
                                RegularSavingsSectionTextResources(
                                    R.string.sni_generic_header_monthly_savings_corp,
                                    R.string.start_monthly_saving_header_corp,
                                    R.string.start_monthly_saving_card_text_corp
                                )
                            } else {
                                RegularSavingsSectionTextResources(
                                    R.string.sni_generic_header_monthly_savings,
                                    R.string.start_monthly_saving_header,
                                    R.string.start_monthly_saving_card_text
                                )
                            }
                            if (regularFundOrders.isEmpty() && regularDeposits.isEmpty()) {
                                // No savings yet: show the card inviting the user to start one
                                val cardTitle = OakText(id = textResources.cardTitleRes)
                                val cardText = OakText(id = textResources.cardTextRes)
                                // The invite card gets full width, no vertical margins and a
                                // double-spacing margin on each side, read from the application
                                // context's resources. A null context throws here through !!,
                                // while null resources only make the margin 0.
                                val layoutParams = ViewGroup.MarginLayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.WRAP_CONTENT
                                )
                                layoutParams.topMargin = 0
                                layoutParams.bottomMargin = 0
                                layoutParams.leftMargin = ApplicationContext.context!!.resources
                                    ?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
                                layoutParams.rightMargin = ApplicationContext.context!!.resources
                                    ?.getDimensionPixelSize(R.dimen.oak_spacing_double) ?: 0
                                // The card uses the turquoise card style and the orange title
                                // style. Its click goes to MonthlySavingsCardAction with index 1,
                                // where the boost card below uses 0.
                                add(
                                    OakActionCardImageRightItem(
                                        cardTitle,
                                        cardText,
                                        R.style.OakActionCardImageRight_Turquoise,
                                        OakActionCardImageRight.TitleStyle.ORANGE,
                                        null,
                                        null,
                                        null,
                                        false,
                                        layoutParams,
                                        MonthlySavingsCardAction(monthlySavingsSection, 1),
                                        null
                                    )
                                )
                            } else {
                                // With any savings present, the list is the leading double space,
                                // a header and a divider, then one row plus divider per fund
                                // order, followed by one row plus divider per deposit. For
                                // example, two orders and one deposit give 3 + 6 = 9 items before
                                // any boost card.
                                add(OakHeaderItem(text = OakText(id = textResources.headerRes)))
                                add(OakFullBleedDividerItem())
                                val fundOrderItems = regularFundOrders.flatMap { order ->
                                    val periodicity = order.periodicity
                                    val funds = order.funds
                                    // The withdrawal text formats the periodicity lower-cased
                                    // against the screen's context, and the next-day text formats
                                    // nextDate through toDateString. Each string is wrapped in a
                                    // MaxTextConfig.
                                    val withdrawnAt = savingsContext.getString(
                                        R.string.sni_generic_monthly_savings_withdrawn_at,
                                        periodicity?.getLowerCaseString(savingsContext)
                                    )
                                    val withdrawnConfig = MaxTextConfig.of(OakText(withdrawnAt))
                                    val nextDate = order.nextDate
                                    val nextDay = savingsContext.getString(
                                        R.string.sni_generic_monthly_savings_next_day,
                                        nextDate?.toDateString()
                                    )
                                    val nextDayConfig = MaxTextConfig.of(OakText(nextDay))
                                    // funds.size both picks the plural form and fills its
                                    // placeholder, so an order with three funds gets the plural
                                    // text for three with 3 in it.
                                    val fundCount = savingsContext.resources.getQuantityString(
                                        R.plurals.sni_generic_monthly_savings_in_x_amount_of_funds,
                                        funds.size,
                                        funds.size
                                    )
                                    val fundCountConfig = MaxTextConfig.of(OakText(fundCount))
                                    val amountConfig = MaxValueConfig.of(OakText(order.amount.toDisplayString()))
                                    // The withdrawal, next-date and fund-count configs take the
                                    // fifth to seventh arguments and the amount takes the ninth.
                                    // withAccessibility is applied to the finished row, and the
                                    // click action carries the order itself with index 5.
                                    listOf(
                                        OakListItem(
                                            null, null, null, null, withdrawnConfig, nextDayConfig, fundCountConfig,
                                            null, amountConfig, null, null, null, 0L, null,
                                            AccountNameClickAction(5, monthlySavingsSection, order)
                                        ).withAccessibility(),
                                        OakFullBleedDividerItem()
                                    )
                                }
                                val depositItems = regularDeposits.flatMap { deposit ->
                                    val periodicity = deposit.periodicity
                                    val withdrawnAt = savingsContext.getString(
                                        R.string.sni_generic_monthly_savings_withdrawn_at,
                                        periodicity?.getLowerCaseString(savingsContext)
                                    )
                                    val withdrawnConfig = MaxTextConfig.of(OakText(withdrawnAt))
                                    val nextDate = deposit.nextDate
                                    val nextDay = savingsContext.getString(
                                        R.string.sni_generic_monthly_savings_next_day,
                                        nextDate?.toDateString()
                                    )
                                    val nextDayConfig = MaxTextConfig.of(OakText(nextDay))
                                    // A deposit shows a fixed in-account text in place of the fund
                                    // count, and its action carries the deposit with index 4
                                    // instead of 5.
                                    val accountConfig = TextConfigs.fromStringRes(R.string.sni_generic_monthly_savings_in_account)
                                    val amountConfig = MaxValueConfig.of(OakText(deposit.amount.toDisplayString()))
                                    listOf(
                                        OakListItem(
                                            null, null, null, null, withdrawnConfig, nextDayConfig, accountConfig,
                                            null, amountConfig, null, null, null, 0L, null,
                                            AccountNameClickAction(4, monthlySavingsSection, deposit)
                                        ).withAccessibility(),
                                        OakFullBleedDividerItem()
                                    )
                                }
                                // Fund-order rows are always added before deposit rows.
                                addAll(fundOrderItems + depositItems)
                                // The boost card is added last, and only when at least one fund
                                // order exists and the sb-1177-monthly_savings_boost flag is on.
                                // Deposits alone never bring it.
                                if (fundOrderItems.isNotEmpty() && featureFlags.isEnabled("sb-1177-monthly_savings_boost")) {
                                    val boostTitle = OakTextConfig(OakText(id = R.string.monthly_savings_boost_savings_card_title), null)
                                    val boostContent = OakTextConfig(OakText(id = R.string.monthly_savings_boost_savings_card_content), null)
                                    val boostImageDescription = OakText(id = R.string.monthly_savings_boost_image_content_description)
                                    val boostButton = OakTextConfig(oakTextOf(R.string.monthly_savings_boost_savings_buy_funds), null)
                                    add(
                                        OakActionCardImageRightItem(
                                            boostTitle,
                                            boostContent,
                                            R.style.OakActionCardImageRight_Turquoise,
                                            OakActionCardImageRight.TitleStyle.ORANGE,
                                            boostButton,
                                            null,
                                            boostImageDescription,
                                            null,
                                            MonthlySavingsCardAction(monthlySavingsSection, 0)
                                        )
                                    )
                                }
                            }
                        }
                        monthlySavingsSection.update(monthlySavingsItems, true)

                        // --- External transfers section ---
                        val ongoingTransferSection = fragment.ongoingTransferSection
                        val transferContext = fragment.requireContext()
                        val ongoingTransfers = viewData.ongoingTransfers
                        // The more-holdings click is read once and shared by both transfer layouts
                        // below.
                        val onMoreHoldingsClick = ongoingTransferSection.onMoreHoldingsClick
                        // There are three outcomes. Ongoing transfers give a listing. No transfers
                        // with spi_transfer_holdings_entry on give a general entry. No transfers
                        // with the flag off make no update call, so the section keeps the list it
                        // last received.
                        if (ongoingTransfers.isNotEmpty()) {
                            val transferItems = buildList<Item<*>> {
                                add(OakHeaderItem(text = OakText(id = R.string.investment_account_external_transfer_header)))
                                add(OakFullBleedDividerItem())
                                val onTransferClick = ongoingTransferSection.onTransferClick
                                // Each transfer becomes one row: its title resource, a
                                // from-account line with fromAccountName, a to-account line with
                                // toAccount's name, and a tag built by toTagConfig. The click
                                // action carries the transfer with index 0.
                                val transferRows = ongoingTransfers.map { transfer ->
                                    val titleConfig = TextConfig(OakText(id = transfer.titleRes), null)
                                    val fromConfig = TextConfig(
                                        OakText(
                                            transferContext.getString(
                                                R.string.investment_account_external_transfer_from_account_variable,
                                                transfer.fromAccountName
                                            )
                                        ),
                                        null
                                    )
                                    val toAccount = transfer.toAccount
                                    val toConfig = TextConfig(
                                        OakText(
                                            transferContext.getString(
                                                R.string.investment_account_external_transfer_to_account_variable,
                                                toAccount?.name
                                            )
                                        ),
                                        null
                                    )
                                    OakListItem(
                                        null, null, null, null, titleConfig, fromConfig, toConfig, null, null,
                                        null, transfer.toTagConfig(), null, 0L, null,
                                        OngoingTransferClickAction(onTransferClick, transfer, 0)
                                    )
                                }
                                // Rows and dividers are interleaved after the mapping, so each
                                // transfer row, the last included, is followed by exactly one
                                // divider.
                                for (row in transferRows) {
                                    add(row)
                                    add(OakFullBleedDividerItem())
                                }
                                // The more-holdings link closes the listing only while the
                                // spi_transfer_holdings_entry flag is on.
                                if (featureFlags.isEnabled("spi_transfer_holdings_entry")) {
                                    add(
                                        OakLinkItem(
                                            type = OakLink.LinkType.INTERNAL,
                                            title = OakText(id = R.string.investment_account_external_transfer_more_holdings),
                                            leadingIconRes = null,
                                            stableId = 0L,
                                            onClick = onMoreHoldingsClick
                                        )
                                    )
                                }
                            }
                            ongoingTransferSection.update(transferItems, true)
                        } else if (featureFlags.isEnabled("spi_transfer_holdings_entry")) {
                            // The inner buildList is copied whole into the outer one, so the
                            // section gets three items: a header, copy text, and an internal link
                            // whose title reuses the header's string.
                            val transferItems = buildList<Item<*>> {
                                addAll(
                                    buildList<Item<*>> {
                                        add(OakHeaderItem(text = OakText(id = R.string.investment_account_external_transfer_holdings_general)))
                                        add(OakCopyTextItem(text = OakText(id = R.string.investment_account_external_transfer_holdings_copy)))
                                        add(
                                            OakLinkItem(
                                                type = OakLink.LinkType.INTERNAL,
                                                title = OakText(id = R.string.investment_account_external_transfer_holdings_general),
                                                leadingIconRes = null,
                                                stableId = 0L,
                                                onClick = onMoreHoldingsClick
                                            )
                                        )
                                    }
                                )
                            }
                            ongoingTransferSection.update(transferItems, true)
                        }

                        // --- News section ---
                        val newsSection = fragment.newsSection
                        val newsList = viewData.news
                        val newsItems = buildList<Item<*>> {
                            // Empty news gives an empty list. Otherwise the list is a double
                            // space, a header with a show-more action, a divider, and each news
                            // row followed by a divider.
                            if (newsList.isNotEmpty()) {
                                add(OakSpaceItem(spacingSize = OakSpacingSize.DOUBLE))
                                val newsTitle = oakTextOf(R.string.investment_account_holdings_news_title)
                                val showMore = oakTextOf(R.string.generic_show_more)
                                add(OakHeaderActionItem(newsTitle, showMore, null, null, 0L, newsSection.onShowMoreClick))
                                add(OakFullBleedDividerItem())
                                addAll(
                                    newsList.flatMap { news ->
                                        listOf(
                                            news.toListItem(
                                                androidx.compose.foundation.lazy.grid.d(29, newsSection, newsList)
                                            ),
                                            OakFullBleedDividerItem()
                                        )
                                    }
                                )
                            }
                        }
                        newsSection.update(newsItems, true)

                        // --- Shortcuts section ---
                        val shortcutsSection = fragment.shortcutsSection
                        val showShortcuts = viewData.showShortcuts
                        val hideTradingShortcuts = viewData.hideTradingShortcuts
                        val savingsGoalId = viewData.savingsGoalId
                        val shortcutList = buildList<Item<*>> {
                            // When showShortcuts is false, the section receives an empty list.
                            // When true, the header and divider always appear, followed by the
                            // optional groups below in a fixed order.
                            if (showShortcuts) {
                                // The triple space is tied to the trading shortcuts, so hiding
                                // them also removes the gap above the header.
                                if (!hideTradingShortcuts) {
                                    add(OakSpaceItem(spacingSize = OakSpacingSize.TRIPLE))
                                }
                                add(OakHeaderItem(text = OakText(id = R.string.investment_account_shortcuts_section_header)))
                                add(OakFullBleedDividerItem())
                                // Savings-goal shortcuts need both the regular-fund flag and a
                                // goal id. The end shortcut's action carries that id, while the
                                // edit shortcut uses the section's own click property; the two
                                // item lists are flattened into one.
                                if (hasRegularFundFlag && savingsGoalId != null) {
                                    addAll(
                                        listOf(
                                            HoldingsShortcutsSection.shortcutItems(
                                                R.string.advised_account_shortcut_edit_savings_goal,
                                                shortcutsSection.onEditSavingsGoalClick
                                            ),
                                            HoldingsShortcutsSection.shortcutItems(
                                                R.string.advised_account_shortcut_end_savings_goal,
                                                AccountNameClickAction(3, shortcutsSection, savingsGoalId)
                                            )
                                        ).flatten()
                                    )
                                }
                                // Buy-funds and deposit shortcuts appear only when trading
                                // shortcuts are not hidden, whereas withdraw below appears
                                // whenever shortcuts are shown.
                                if (!hideTradingShortcuts) {
                                    addAll(
                                        HoldingsShortcutsSection.shortcutItems(
                                            R.string.investment_account_shortcuts_buy_funds,
                                            shortcutsSection.onBuyFundsClick
                                        )
                                    )
                                    addAll(
                                        HoldingsShortcutsSection.shortcutItems(
                                            R.string.investment_account_shortcuts_deposit_money,
                                            ShortcutAction(shortcutsSection, 0)
                                        )
                                    )
                                }
                                addAll(
                                    HoldingsShortcutsSection.shortcutItems(
                                        R.string.investment_account_shortcuts_withdraw_money,
                                        shortcutsSection.onWithdrawClick
                                    )
                                )
                                // Corporate configuration adds one more row, built directly as an
                                // OakListItem with the regular-investments title and
                                // ShortcutAction index 1, where deposit uses 0.
                                if (AppConfigStore.current().isCorporate) {
                                    val regularInvestmentsConfig = TextConfig(OakText(id = R.string.regular_investments_title), null)
                                    add(
                                        OakListItem(
                                            null, null, null, null, regularInvestmentsConfig, null, null, null, null,
                                            null, null, null, 0L, null, ShortcutAction(shortcutsSection, 1)
                                        )
                                    )
                                }
                            }
                        }
                        shortcutsSection.update(shortcutList, true)

                        // --- Valuation history / performance graph ---
                        val valuationSection = fragment.valuationSection
                        val valuationHistoryList = valuationHistory.valuations
                        // fragment.binding can be null, which leaves recyclerViewRef null; further
                        // down, that skips the valuation update for this pass.
                        val recyclerViewRef = fragment.binding?.recyclerView
                        val timePeriod = viewData.timePeriod
                        val valuationPeriod = valuationHistory.period

                        // Development amount for the selected time period
                        val displayedValuation = when (timePeriod) {
                            PerformanceTimePeriod.MAX -> valuationPeriod.max
                            PerformanceTimePeriod.ONE_YEAR -> valuationPeriod.oneYear
                            PerformanceTimePeriod.THIS_YEAR -> valuationPeriod.thisYear
                            PerformanceTimePeriod.SIX_MONTHS -> valuationPeriod.sixMonths
                            PerformanceTimePeriod.THREE_MONTHS -> valuationPeriod.threeMonths
                            PerformanceTimePeriod.ONE_MONTH -> valuationPeriod.oneMonth
                            PerformanceTimePeriod.ONE_WEEK -> valuationPeriod.oneWeek
                        }
                        // displayedVal is null when the selected period has no development amount,
                        // and that null is still passed on to formatValue and highlightValue
                        // below.
                        val displayedVal = displayedValuation?.value

                        // With no valuations, the valuation section receives no update in this
                        // pass.
                        if (valuationHistoryList.isNotEmpty()) {
                            // Each valuation becomes one chart point, with x from its date
                            // converted to Float and y from its value. A missing date or value
                            // becomes 0, so that point lands on an axis instead of being dropped.
                            val streamBuilder = valuationHistoryList.map { entry ->
                                Entry(entry.date?.toFloat() ?: 0f, entry.value ?: 0f)
                            }

                            // The data set has an empty label, and the graph item also receives
                            // the recycler view reference, which may be null.
                            val dataSet = LineDataSet(streamBuilder, "")
                            val performanceGraphItem = PerformanceGraphItem(dataSet, recyclerViewRef)

                            val recyclerViewContext = recyclerViewRef?.context
                            // The period prefix comes from the selected period's string resource,
                            // resolved through the recycler view's context. Without that context
                            // the section is not updated, even though the graph item was built.
                            val graphPeriodPrefix = recyclerViewContext?.getString(timePeriod.stringRes)
                            if (recyclerViewContext != null && graphPeriodPrefix != null) {
                                // The same formatted amount fills the sentence and valueString,
                                // which appends a space and the currency text. highlightValue then
                                // receives the sentence, that value string and the raw amount, and
                                // its result becomes the copy text shown under the header.
                                val formattedValue = formatValue(displayedVal)
                                val contentDescriptionFormat = recyclerViewContext.getString(
                                    R.string.investment_account_graph_value_development_copy_text,
                                    graphPeriodPrefix,
                                    formattedValue
                                )
                                val currency = recyclerViewContext.getString(R.string.generic_kr)
                                val valueString = CurrencyFormatter.concat(formattedValue, " ", currency)
                                val fullDescription = highlightValue(
                                    recyclerViewContext,
                                    contentDescriptionFormat,
                                    valueString,
                                    displayedVal
                                )

                                val valuationTitleHeader = OakText(id = R.string.investment_account_valuation_hitsory_header)
                                // The valuation section is given the header, the description and
                                // the graph, in that order.
                                valuationSection.update(
                                    listOf(
                                        OakHeaderItem(text = valuationTitleHeader),
                                        OakCopyTextItem(text = OakText(fullDescription)),
                                        performanceGraphItem
                                    ),
                                    true
                                )
                            }
                        }

                        // --- Performance period chips ---
                        val performanceChipSection = fragment.performanceChipSection
                        val noValuations = valuationHistory.valuations.isEmpty()
                        val aboutGraphLink = valuationHistory.aboutGraphLink
                        // Chips and the about-the-graph link need at least one valuation and the
                        // spi_back_to_the_future_profits flag, or the chip section gets no update
                        // in this pass. The link's action carries aboutGraphLink from the history.
                        if (!noValuations && featureFlags.isEnabled("spi_back_to_the_future_profits")) {
                            val chipGroupItem = PerformanceChipGroupItem(ChipSelectionAction(performanceChipSection, 26))
                            performanceChipSection.update(
                                listOf(
                                    chipGroupItem,
                                    OakLinkItem(
                                        type = OakLink.LinkType.HELP,
                                        title = OakText(id = R.string.investment_account_about_the_graph),
                                        leadingIconRes = null,
                                        stableId = 0L,
                                        onClick = AccountNameClickAction(6, performanceChipSection, aboutGraphLink)
                                    )
                                ),
                                true
                            )
                        }

                        if (hasRegularFundFlag) {
                            // observeSavingsGoalEnded is called on each holdings pass where the
                            // regular-fund flag is set, after all the sections above have been
                            // handled.
                            fragment.observeSavingsGoalEnded()
                        }
                        Unit
                    }
                    is HoldingsDataWrapper.MaintenanceViewData -> {
                        // The maintenance section gets a DropdownItemClickListener bound to the
                        // fragment with index 1.
                        fragment.maintenanceSection.showMaintenance(DropdownItemClickListener(fragment, 1))
                        Unit
                    }
                    else -> throw kotlin.NoWhenBranchMatchedException()
                }
            }

            1 -> {
                // Index 1 receives a Link and opens e-signing. The intent is built from the
                // fragment's context and the link, with the remaining optional arguments null, and
                // is launched through the fragment's signingLauncher.
                val link = p0 as Link
                val intent = ESigningNavigation.createIntent(fragment.requireContext(), link, null, null, null, null, null, null)
                fragment.signingLauncher.launch(intent)
                Unit
            }

            2 -> {
                // Index 2 acts only on false, stopping the swipe-refresh indicator when the
                // binding and its swipeRefresh both exist. A true value, or a missing binding,
                // does nothing.
                val isRefreshing = p0 as Boolean
                if (!isRefreshing) {
                    val binding = fragment.binding
                    if (binding != null) {
                        val swipeRefreshLayout = binding.swipeRefresh
                        if (swipeRefreshLayout != null) {
                            swipeRefreshLayout.setRefreshing(false)
                        }
                    }
                }
                Unit
            }

            3 -> {
                // Index 3 first stores the account information in the account view model, so
                // accountInfo already holds the new value before the usage limitation is shown.
                val liveData = p0 as se.belleto.calritix.savingsinvestments.model.savingsnewplatform.account.AccountInformation
                fragment.accountViewModel.accountInfo.value = liveData
                val usageLimitation = liveData.usageLimitation
                // Only a present usage limitation updates the section, with a single
                // information-area item built from its title and description. A null limitation
                // sends no update.
                if (usageLimitation != null) {
                    val infoLabelValueAreaSection = fragment.usageLimitationSection
                    val itemList = listOf(
                        se.belleto.calritix.ui.listitems.OakInformationAreaItem(
                            title = se.belleto.calritix.ui.utils.OakText(
                                usageLimitation.title
                            ),
                            description = se.belleto.calritix.ui.utils.OakText(
                                usageLimitation.description
                            )
                        )
                    )
                    infoLabelValueAreaSection.update(itemList, true)
                }
                Unit
            }

            4 -> {
                val message = p0 as se.belleto.calritix.savingsinvestments.ui.model.InvestmentAccountTab
                // Index 4 refreshes holdings only when the selected tab is HOLDINGS; any other tab
                // is ignored.
                if (message == se.belleto.calritix.savingsinvestments.ui.model.InvestmentAccountTab.HOLDINGS) {
                    fragment.holdingsViewModel.refresh()
                }
                Unit
            }

            else -> {
                // Any index outside 0 to 4 is the factory path. p0 is cast to CreationExtras, and
                // a new HoldingsViewModel is built from the fragment's accountId and returned on
                // each call.
                p0 as androidx.lifecycle.viewmodel.CreationExtras
                val getStartedUseCase = fragment.accountId
                HoldingsViewModel(getStartedUseCase)
            }
        }
    }
}
