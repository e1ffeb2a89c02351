/*
 * Rebuilds the Groupie sections of the monthly savings screens each time an observed value is
 * passed in. The object is itself a one-argument function, and the kind number given at
 * construction picks which adapter type the observer is cast to and which list of Oak items is
 * built. Each case checks the incoming value, builds a fresh item list wired to callbacks on that
 * adapter, and hands it to one of the adapter's sections through update with move detection on.
 * Data comes from the adapter's own fields such as userData, requestCache and savingsCart. Case 4
 * also writes headerToScrollTo and the selected fund id back.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import com.xwray.groupie.Group
import com.xwray.groupie.GroupDataObserver

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.toOakText
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.BottomSheetCartHeaderItem
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.items.HelpMeSelectFundItem
import se.belleto.calritix.feature.monthlysavings.retrofit.tde.PredefinedFund
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addFundCostItems
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFundsResponse
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull
import se.belleto.calritix.ui.bullet.OakBulletConfig
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.cards.OakActionCardButtonIconType
import se.belleto.calritix.ui.listitems.ButtonConfig
import se.belleto.calritix.ui.listitems.Combination
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakActionCardImageTopBottomItem
import se.belleto.calritix.ui.listitems.OakBodyHeaderItem
import se.belleto.calritix.ui.listitems.OakBulletItem
import se.belleto.calritix.ui.listitems.OakButtonsItem
import se.belleto.calritix.ui.listitems.OakCopyColor
import se.belleto.calritix.ui.listitems.OakCopyTextConfig
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakCopyTypography
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderActionItem
import se.belleto.calritix.ui.listitems.OakHeaderCopyItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakLinkItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakPageTitleItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listsections.OakDenseSection
import se.belleto.calritix.ui.utils.OakText
import textconfig.TextConfigFactory

/**
 * Builds the content of the monthly savings adapters; [kind] tells which adapter [adapter] is.
 */
class AdapterContentInvoker(
    val adapter: GroupDataObserver,
    val kind: Int
) : (Any?) -> Unit {

    /**
     * Runs the build chosen by kind for one value p1, whose meaning differs per case: a Boolean
     * for kinds 0, 1, 6 and the else branch, an Int for kinds 3 and 4, and a nullable RepoResult
     * for kind 5. Kind 2 ignores p1 entirely. In the other cases, a value that does not match
     * leaves the adapter untouched.
     */
    override fun invoke(p1: Any?) {
        // Kinds 0 to 6 have their own branches; any other value, negative numbers included, falls
        // to the else branch.
        when (kind) {
            0 -> {
                // The bare cast smart-casts adapter so the lines below can reach SelectModeAdapter
                // members; an adapter of another type throws ClassCastException here before
                // anything is built.
                adapter as SelectModeAdapter
                // Compared with ==, so only a Boolean true builds the list; false, null or any
                // other value leaves the section as it was.
                if (p1 == true) {
                    with(adapter.section) {
                        // The section's body is replaced by the four items below, in order: title,
                        // help-me card, handle-on-my-own card, then one of two advisory cards. The
                        // second argument turns on move detection when the old and new lists are
                        // diffed.
                        update(
                            listOf(
                                OakPageTitleItem(R.string.sni_monthly_savings_select_mode_title),
                                OakActionCardImageTopBottomItem(
                                    title = OakText(R.string.sni_monthly_savings_help_me_get_started_title),
                                    message = OakText(R.string.sni_monthly_savings_help_me_get_started_text),
                                    onClickAction = adapter::onHelpMeGetStarted,
                                    backgroundDrawableRes = R.color.monthly_savings_action_card_background
                                ),
                                OakActionCardImageTopBottomItem(
                                    title = OakText(R.string.sni_monthly_savings_handle_on_my_own_title),
                                    message = OakText(R.string.sni_monthly_savings_handle_on_my_own_text),
                                    onClickAction = adapter::onHandleOnMyOwnClicked,
                                    backgroundDrawableRes = R.color.monthly_savings_action_card_background
                                ),
                                if (featureFlags.isEnabled("sb-1396_gba_app_channel_switching")) {
                                    // With the flag on, the card gets a separate call-to-action
                                    // text with an external icon, and only that call-to-action is
                                    // wired, to onGbaChannelSwitchingClicked; no onClickAction is
                                    // passed.
                                    OakActionCardImageTopBottomItem(
                                        title = OakText(R.string.sni_monthly_savings_gba_card_title),
                                        message = OakText(R.string.sni_monthly_savings_gba_card_message),
                                        messageCtaText = OakText(R.string.generic_advisory_before_you_start_advice_session_button),
                                        messageCtaIcon = OakActionCardButtonIconType.External,
                                        onMessageCtaClickAction = adapter::onGbaChannelSwitchingClicked,
                                        backgroundDrawableRes = R.color.monthly_savings_action_card_background
                                    )
                                } else {
                                    // With the flag off, the same title and message are shown
                                    // without a call-to-action, and onClickAction on the card goes
                                    // to onGenericAdvisoryClicked.
                                    OakActionCardImageTopBottomItem(
                                        title = OakText(R.string.sni_monthly_savings_gba_card_title),
                                        message = OakText(R.string.sni_monthly_savings_gba_card_message),
                                        onClickAction = adapter::onGenericAdvisoryClicked,
                                        backgroundDrawableRes = R.color.monthly_savings_action_card_background
                                    )
                                }

                            ),
                            true
                        )
                    }
                }
            }
            1 -> {
                // The cast to a non-null Boolean throws if p1 is null or not a Boolean, so the
                // source feeding kind 1 must only emit Booleans.
                val shouldClear = p1 as Boolean
                adapter as AmountAdapter

                if (shouldClear) {
                    // Only on true is o called with null on the amount in userData. If userData or
                    // amount is null, the safe calls skip the call; false does nothing at all.
                    adapter.userData?.amount?.o(null)
                }
            }
            2 -> {
                // Kind 2 never reads p1, so every call rebuilds both the cart section and the
                // header section.
                adapter as BottomSheetCartViewAdapter

                val cartItems = mutableListOf<Group>()
                // The allocations come from the value returned by e() on userData's cart. A null
                // anywhere in that chain leaves fundAllocations null, which adds no rows, no empty
                // message and no button, so the cart section is emptied.
                val fundAllocations = adapter.userData?.cart?.e()?.allocations
                fundAllocations?.forEach { alloc ->
                    val removeText = "${ResourcesUtil.getString(R.string.generic_remove)} ${alloc.name}"
                    val fundName = alloc.name
                    // One row per allocation, in list order; tapping the row's cancel icon calls
                    // removeAllocation with that same allocation object.
                    cartItems.add(
                        OakListItem(
                            titleText = MaxTextConfig.from(OakText(fundName)),
                            right = DrawableConfig(
                                R.drawable.cancel_icon_selector,
                                removeText.toOakText()
                            ) { adapter.removeAllocation(alloc) }
                        )
                    )
                }

                // A present but empty list shows the empty-cart text, followed by a QUAD spacer in
                // place of the button.
                if (fundAllocations != null && fundAllocations.isEmpty()) {
                    cartItems.add(
                        OakCopyTextItem(
                            OakText(R.string.sni_monthly_savings_cart_empty),
                            OakCopyTextConfig(OakCopyTypography.C2, OakCopyColor.BROWN)
                        )
                    )
                    cartItems.add(OakSpaceItem(OakSpacingSize.QUAD))
                }

                // A non-empty list ends with a Continue button between DOUBLE and TRIPLE spacers.
                // onContinueClicked is passed as the listener itself, not wrapped in a lambda.
                if (fundAllocations != null && fundAllocations.isNotEmpty()) {
                    cartItems.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    cartItems.add(
                        OakButtonsItem(
                            buttonCombination = Combination.PRIMARY,
                            primaryButtonConfig = ButtonConfig(
                                buttonConfig = OakText(R.string.generic_continue),
                                onClickListener = adapter.onContinueClicked
                            )
                        )
                    )
                    cartItems.add(OakSpaceItem(OakSpacingSize.TRIPLE))
                }

                // The cart rows replace the previous ones with move detection, so removing one
                // allocation is diffed against the old list rather than redrawn from scratch.
                adapter.cartSection.update(cartItems, true)
                // The header section is rebuilt after the cart section on every call: F() is
                // called first, then a full-bleed divider and a BottomSheetCartHeaderItem carrying
                // adapter.cartListener are passed to E, in that order.
                with(adapter.headerSection) {
                    F()
                    E(OakFullBleedDividerItem())
                    E(BottomSheetCartHeaderItem(adapter.cartListener))
                }
            }
            3 -> {
                adapter as CostAndChargesAdapter

                // Only an Int equal to 0 starts the build; null, a Boolean or any other number
                // leaves the section unchanged.
                if (p1 == 0) {
                    val items = mutableListOf<Group>()

                    items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                    items.add(OakBodyHeaderItem(OakText(R.string.sni_fund_cumulative_cost_heading)))

                    val requestCache = adapter.requestCache
                    // The allTradeInfo map is turned into pairs and the value of the first pair is
                    // taken, so the intro text comes from whichever trade info comes first in the
                    // map's iteration order. A null or empty map, or a missing result, passes null
                    // to OakText.
                    val tradeInfo = requestCache?.allTradeInfo?.toList()?.map { it.second }?.firstOrNull()
                    items.add(
                        OakCopyTextItem(
                            text = OakText(tradeInfo?.resultData()?.costAndCharges?.cumulativeCostDescription)
                        )
                    )

                    val allTradeInfo = requestCache?.allTradeInfo
                    val allMarketInfo = requestCache?.allMarketInfo
                    // Without both maps, the list holds only the spacer, the heading and the intro
                    // text.
                    if (allTradeInfo != null && allMarketInfo != null) {
                        // One block of cost items is added per allocation in the cart request's
                        // result, in allocation order. Trade and market info are looked up by the
                        // allocation's fundId, and an id missing from either map passes null for
                        // that argument. The trailing lambda sends button clicks to
                        // adapter.onButtonClicked.
                        requestCache?.cartRequest?.resultData()?.allocations?.forEach { allocation ->
                            val fundId = allocation.fundId
                            items.addFundCostItems(
                                allTradeInfo[fundId]?.resultData(),
                                allMarketInfo[fundId]?.resultData(),
                                adapter.context,
                                adapter.onFundInfoClickListener,
                                requestCache?.userData
                            ) { adapter.onButtonClicked() }
                        }
                    }

                    // The whole list replaces the section's body in one diffed update.
                    adapter.section.update(items, true)
                }
            }
            4 -> {
                adapter as FundsDetailsAdapter

                // As in kind 3, only an Int equal to 0 starts the build.
                if (p1 == 0) {
                    val userData = adapter.userData
                    val items = mutableListOf<Group>()

                    val allMarketInfo = adapter.requestCache?.allMarketInfo
                    val allTradeInfo = adapter.requestCache?.allTradeInfo
                    // If either map is null, the loop is skipped and the section gets only the
                    // closing QUAD spacer.
                    if (allTradeInfo != null && allMarketInfo != null) {
                        // The glossary link is shown once, after the first fund.
                        var glossaryAdded = false
                        // Funds appear in the market info map's iteration order. Trade info is
                        // looked up by the same key and may be absent, which leaves every fee and
                        // cost row for that fund built from null values.
                        allMarketInfo.forEach { (id, liveData) ->
                            val response = liveData.resultData()
                            val tradeInfo = allTradeInfo[id]?.resultData()

                            val headerItem = OakHeaderItem(headerText = OakText(response?.name))
                            // The header is recorded as the scroll target. The last matching fund
                            // wins, and when both the response's fund id and the selected id are
                            // null they compare equal, so a header is recorded then too.
                            if (response?.fundId == userData?.selectedFundId) {
                                adapter.headerToScrollTo = headerItem
                            }

                            // Per fund the layout is: header, divider, risk and fee rows, divider,
                            // ongoing charges with their parts, divider, trading rows, DOUBLE
                            // spacer, optional comment, and the glossary link on the first fund
                            // only.
                            items.add(headerItem)
                            items.add(OakFullBleedDividerItem())

                            val ctx = adapter.context

                            items.add(
                                OakDenseSection(
                                    listOf(
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_risk_label,
                                            ctx.getString(R.string.sni_generic_fund_info_risk_value, response?.rating?.riskLevel.toString())
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_purchase_fee,
                                            ctx.getString(R.string.generic_percent_format, tradeInfo?.fee?.purchaseFee.toString())
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_redemption_fee,
                                            ctx.getString(R.string.generic_percent_format, tradeInfo?.fee?.redemptionFee)
                                        )
                                    )
                                )
                            )

                            items.add(OakFullBleedDividerItem())

                            items.add(
                                OakDenseSection(
                                    listOf(
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_ongoing_charges,
                                            ctx.getString(R.string.generic_percent_format, tradeInfo?.costAndCharges?.ongoingCharges)
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_remuneration_fee,
                                            ctx.getString(R.string.generic_percent_in_parenthesis_format, tradeInfo?.costAndCharges?.remunerationFee)
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_management_fee,
                                            ctx.getString(R.string.generic_percent_in_parenthesis_format, tradeInfo?.costAndCharges?.managementFee)
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_analysis_cost,
                                            ctx.getString(R.string.generic_percent_in_parenthesis_format, tradeInfo?.costAndCharges?.analysisCost)
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_other_costs,
                                            ctx.getString(R.string.generic_percent_in_parenthesis_format, tradeInfo?.costAndCharges?.otherCosts)
                                        )
                                    )
                                )
                            )

                            items.add(OakFullBleedDividerItem())

                            items.add(
                                OakDenseSection(
                                    listOf(
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_transaction_cost,
                                            ctx.getString(R.string.generic_percent_format, tradeInfo?.costAndCharges?.transactionCost)
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_performance_fee,
                                            ctx.getString(R.string.generic_percent_format, tradeInfo?.costAndCharges?.performanceFee)
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_minimum_purchase_amount,
                                            if (tradeInfo?.fee?.minimumPurchaseAmount != null) {
                                                // The null check above smart-casts tradeInfo, but
                                                // fee is read again with a safe call. When the
                                                // minimum amount is null, the row is given null
                                                // instead of a formatted amount.
                                                ctx.getString(R.string.generic_amount_format, tradeInfo.fee?.minimumPurchaseAmount)
                                            } else {
                                                null
                                            }
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_explanation_trade_day_buy,
                                            tradeInfo?.tradeDayBuy?.toString() ?: "\u2014"
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_explanation_trade_day_sell,
                                            tradeInfo?.tradeDaySell?.toString() ?: "\u2014"
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_cut_off_time,
                                            tradeInfo?.cutOffTime
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_settlement_days_buy,
                                            tradeInfo?.settlementDaysBuy?.toString() ?: "\u2014"
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_settlement_days_sell,
                                            tradeInfo?.settlementDaysSell?.toString() ?: "\u2014"
                                        ),
                                        FundsDetailsAdapter.denseListItem(
                                            R.string.sni_fund_trading_details_days_visible_on_fund_account,
                                            ctx.getString(R.string.generic_days_formatted, tradeInfo?.daysVisibleOnFundAccount)
                                        )
                                    )
                                )
                            )

                            items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                            // The comment is taken from adapter.savingsCart, not from
                            // requestCache: the first allocation whose fundId equals this
                            // response's fund id supplies its target market comment.
                            val targetMarketComment = adapter
                                .savingsCart?.allocations
                                ?.firstOrNull { it.fundId == response?.fundId }
                                ?.targetMarket
                                ?.comment

                            // When a comment exists, another DOUBLE spacer is added, so that fund
                            // has two spacers stacked above its comment text.
                            targetMarketComment?.let { comment ->
                                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                                items.add(OakCopyTextItem(OakText(comment)))
                            }

                            if (!glossaryAdded) {
                                items.add(
                                    OakLinkItem(
                                        OakLink.LinkType.HELP,
                                        OakText(R.string.generic_glossary),
                                        onClick = adapter.onGlossaryClicked
                                    )
                                )
                                glossaryAdded = true
                            }
                        }
                    }

                    // The closing QUAD spacer is added even when no fund was listed.
                    items.add(OakSpaceItem(OakSpacingSize.QUAD))
                    adapter.section.update(items, true)

                    // This step runs after update, so R is called with the header while the new
                    // items are in the adapter. A non-negative result is passed to t0 on
                    // recyclerView, and then headerToScrollTo and userData's selectedFundId are
                    // both cleared so later rebuilds do not repeat it. A negative result keeps
                    // both for the next call.
                    val scrollHeader = adapter.headerToScrollTo
                    if (scrollHeader != null) {
                        val headerPosition = adapter.R(scrollHeader)
                        if (headerPosition >= 0) {
                            adapter.recyclerView.t0(headerPosition)
                            adapter.headerToScrollTo = null
                            userData?.selectedFundId = null
                        }
                    }
                }
            }
            5 -> {
                // The cast checks only that p1 is a RepoResult or null; the type argument is not
                // checked at run time, and a non-null value of any other class throws here.
                @Suppress("UNCHECKED_CAST")
                val res = p1 as RepoResult<FundMarketInfoFundsResponse>?
                adapter as HelpMeSelectFundAdapter

                // Only the presence of data matters, because the response itself is never read. A
                // null result, or one without data, leaves the section unchanged.
                res?.dataOrNull()?.let {
                    val items = mutableListOf<Group>()

                    // One item per PredefinedFund constant, in declaration order; each item's two
                    // lambdas capture that fund for onFundClicked and onFundInfoClicked.
                    PredefinedFund.values().forEach { fund ->
                        items.add(
                            HelpMeSelectFundItem(
                                fund,
                                { adapter.onFundClicked(fund) },
                                { adapter.onFundInfoClicked(fund) }
                            )
                        )
                    }

                    items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    // The header action item is given a null string as its link text.
                    items.add(
                        OakHeaderActionItem(
                            title = OakText(R.string.sni_monthly_savings_select_fund_link_title),
                            linkText = OakText(null as String?)
                        )
                    )

                    items.add(OakFullBleedDividerItem())

                    // The select-on-my-own row wraps onSelectOnMyOwnClicked in a lambda, so any
                    // adapter state it reads is taken at click time.
                    items.add(
                        OakListItem(
                            titleText = TextConfigFactory.fromStringRes(R.string.sni_monthly_savings_select_fund_on_my_own_link_title),
                            onItemClicked = { adapter.onSelectOnMyOwnClicked() }
                        )
                    )

                    items.add(OakFullBleedDividerItem())

                    items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    items.add(
                        OakCopyTextItem(
                            text = OakText(R.string.sni_monthly_savings_select_fund_disclaimer)
                        )
                    )

                    items.add(OakSpaceItem(OakSpacingSize.QUAD))

                    // The fund list, the select-on-my-own row and the disclaimer replace the
                    // section's body together.
                    adapter.section.update(items, true)
                }
            }
            6 -> {
                adapter as NoDepositSavingsAccountAdapter

                // Only Boolean false builds the no-account page; true, null or any other value
                // leaves the section as it was.
                if (p1 == false) {
                    val items = mutableListOf<Group>()

                    items.add(
                        OakPageTitleItem(
                            text = OakText(R.string.sni_monthly_savings_account_header)
                        )
                    )

                    items.add(
                        OakHeaderCopyItem(
                            header = OakText(R.string.sni_monthly_savings_account_no_account_label),
                            message = OakText(R.string.sni_monthly_savings_account_no_account_text)
                        )
                    )

                    items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    items.add(
                        OakButtonsItem(
                            buttonCombination = Combination.PRIMARY,
                            primaryButtonConfig = ButtonConfig(
                                buttonConfig = OakText(R.string.sni_generic_open_new_account_button),
                                onClickListener = adapter.onOpenAccountClicked
                            )
                        )
                    )

                    // The title, explanation and open-account button replace the section's body
                    // together.
                    adapter.section.update(items, true)
                }
            }
            else -> {
                // Reached for every kind other than 0 to 6, so any such kind must come with a
                // NoFundAccountAdapter, or this cast throws.
                adapter as NoFundAccountAdapter

                // As in kind 6, only Boolean false builds the page.
                if (p1 == false) {
                    val items = mutableListOf<Group>()

                    items.add(
                        OakPageTitleItem(
                            text = OakText(R.string.sni_monthly_savings_select_mode_title)
                        )
                    )

                    items.add(
                        OakHeaderCopyItem(
                            header = OakText(R.string.sni_save_in_funds_no_account_header),
                            message = OakText(R.string.sni_save_in_funds_no_account_overview_text_1)
                        )
                    )

                    // Three bullets follow in fixed order, all in the same bullet color, between
                    // the first and second overview texts.
                    items.add(
                        OakBulletItem(
                            OakBulletConfig(
                                text = OakText(R.string.sni_save_in_funds_no_account_bullet_1),
                                bulletColor = R.color.monthly_savings_bullet
                            )
                        )
                    )

                    items.add(
                        OakBulletItem(
                            OakBulletConfig(
                                text = OakText(R.string.sni_save_in_funds_no_account_bullet_2),
                                bulletColor = R.color.monthly_savings_bullet
                            )
                        )
                    )

                    items.add(
                        OakBulletItem(
                            OakBulletConfig(
                                text = OakText(R.string.sni_save_in_funds_no_account_bullet_3),
                                bulletColor = R.color.monthly_savings_bullet
                            )
                        )
                    )

                    items.add(OakSpaceItem(OakSpacingSize.DOUBLE))

                    items.add(
                        OakCopyTextItem(
                            text = OakText(R.string.sni_save_in_funds_no_account_overview_text_2)
                        )
                    )

                    // The button reuses adapter.onOpenAccountClicked directly as its listener, the
                    // same way kind 6 wires its own adapter's handler.
                    items.add(
                        OakButtonsItem(
                            buttonCombination = Combination.PRIMARY,
                            primaryButtonConfig = ButtonConfig(
                                buttonConfig = OakText(R.string.sni_generic_open_new_account_button),
                                onClickListener = adapter.onOpenAccountClicked
                            )
                        )
                    )

                    // The finished page replaces the section's body with move detection on.
                    adapter.section.update(items, true)
                }
            }
        }
    }
}
