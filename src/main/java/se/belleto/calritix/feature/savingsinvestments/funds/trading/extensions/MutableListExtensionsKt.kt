/*
 * Extension functions that append Groupie rows to a list for the fund trading screens: labelled
 * account rows, a negative-return notice with its link, PDF document links and a whole
 * costs-and-charges page. Most helpers separate rows with addDividerIfNeeded, which never puts a
 * divider directly after another, so helpers can be chained without doubling separators.
 * addCostAndChargesFromCache feeds addFundCostAndCharges with the blob cache of a
 * FundTradingDataCache, and the document links added there open through that cache's blob request.
 * Rows are only appended; nothing here clears or reorders the list.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions

import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.trading.CostAndChargesFragment
import se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems.CostAndChargesTabsListItem
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.UiLogic
import se.belleto.calritix.feature.savingsinvestments.funds.trading.sections.CostAndChargesItemSection
import se.belleto.calritix.feature.savingsinvestments.tde.model.FundAccount
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.lib.asyncviewmodel.blobrequest.AsyncRequestBlobLiveData
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRetroFitViewModel
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindBlobRequest
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * Account row: with no account the left text asks the user to select one and the number and
 * balance lines are left out. The header comes from the trading logic, so a null logic means no
 * sub-header.
 */
internal fun ArrayList<Group>.addAccountRow(
    account: BaseInfoAccount?,
    tradingLogic: UiLogic?
): OakListItem {
    return addValueRow(
        header = tradingLogic?.getAccountCashLabel(),
        leftText = if (account != null) OakText(account.getName()) else OakText(R.string.generic_select_account),
        subText = account?.let { OakText(it.getFullyFormattedNumber()) },
        valueText = account?.let { OakText(it.balance) }
    )
}

/**
 * Unlike addAccountRow, the left text and the amount come from the trading logic rather than the
 * account; with a null logic the left text falls back to generic_empty and only the account number
 * can still show.
 */
internal fun ArrayList<Group>.addFundAccountRow(
    account: FundAccount?,
    tradingLogic: UiLogic?
): OakListItem {
    return addValueRow(
        header = tradingLogic?.getAccountLabel(),
        leftText = tradingLogic?.getAccountSelectionText() ?: OakText(R.string.generic_empty),
        subText = account?.let { OakText(it.fullyFormattedNumber) },
        valueText = tradingLogic?.getAccountAmountText()
    )
}

/**
 * Appends an optional sub-header followed by a divider, then the row itself, and returns that row
 * to the caller. A null subText or valueText leaves the second line or right value unset.
 */
internal fun ArrayList<Group>.addValueRow(
    header: OakText?,
    leftText: OakText,
    subText: OakText?,
    valueText: OakText?
): OakListItem {
    header?.let {
        add(OakSubHeaderItem(it))
        addDividerIfNeeded()
    }

    val valueConfig = valueText?.let { MaxValueConfig(it) }
    val leftTextConfig = MaxTextConfig(leftText)
    val subTextConfig = subText?.let { MaxTextConfig(it) }

    return OakListItem(
        firstLineConfig = leftTextConfig,
        rightValueConfig = valueConfig,
        secondLineConfig = subTextConfig
    ).also {
        add(it)
    }
}

/**
 * Adds nothing when fundInfo is null or has no negative return; otherwise adds the notice and a
 * clickable row that passes the same fundInfo to onItemClick, each followed by a divider.
 */
internal fun ArrayList<Group>.addNegativeReturnInfo(
    fundInfo: FundMarketInfoResponse?,
    onItemClick: (FundMarketInfoResponse) -> Unit
) {
    fundInfo?.let { fundInfo ->
        if (fundInfo.hasNegativeReturn()) {
            val header = OakInformationAreaItem(
                OakText(R.string.sni_generic_negative_return_fund_info_short)
            )
            val link = OakListItem(
                firstLineConfig = MaxTextConfig(OakText(R.string.sni_generic_negative_return_fund_info_button)),
                onItemClick = {
                    onItemClick.invoke(fundInfo)
                }
            )
            add(header)
            addDividerIfNeeded()
            add(link)
            addDividerIfNeeded()
        }
    }
}

/**
 * Skipped entirely for a null or empty link. A null clickCallback still adds the row, but tapping
 * it does nothing.
 */
internal fun ArrayList<Group>.addDocumentLink(link: String?, @StringRes resId:Int, clickCallback: ((String) -> Unit)?) {

    if (link?.isNotEmpty() == true) {
        addDividerIfNeeded()
        OakListItem(
            leftDrawable = R.drawable.oak_ic_pdf,
            firstLineConfig = MaxTextConfig(OakText(resId)),
            onItemClick = { clickCallback?.invoke(link) }
        ).also {
            add(it)
        }
        addDividerIfNeeded()
    }
}

internal fun ArrayList<Group>.addDividerIfNeeded() {
    // getOrNull(size - 1) returns null on an empty list, so an empty list gets a divider; only the
    // last element is checked, which is enough to keep a divider from following another.
    if (getOrNull(size - 1) !is OakFullBleedDividerItem) {
        add(OakFullBleedDividerItem())
    }
}

internal fun ArrayList<Group>.addFundCostAndCharges(
    tradeInfo: FundMarketInfoTradeInfoResponse?,
    fundInfo: FundMarketInfoResponse?,
    fragment: Fragment?,
    viewModel: AsyncRetroFitViewModel?,
    cache: AsyncRequestBlobLiveData?,
    feedbackHandler: (() -> Unit)?
) {
    // This one section instance is added below and mutated by the tab callback, so a tab switch
    // rebuilds the rows already in the list.
    val costAndChargesInfo = CostAndChargesItemSection(tradeInfo)
    val prospecteUri = tradeInfo?.link
    val fundInfoUri = fundInfo?.infoUrl
    // Opens the clicked document through the blob request
    val clickCallback: (String) -> Unit = { url ->
        if (fragment != null && viewModel != null && cache != null) {
            // The blob request is bound only when fragment, view model and cache are all present;
            // the feedback handler runs after every click either way.
            fragment.bindBlobRequest(viewModel, cache, url)
        }
        feedbackHandler?.invoke()
    }

    add(OakHeaderItem(OakText(fundInfo?.name)))
    addDividerIfNeeded()
    add(OakSpaceItem(OakSpacingSize.DOUBLE))

    add(OakSubHeaderItem(OakText(R.string.sni_fund_cumulative_cost_page_carousel_title)))
    addDividerIfNeeded()
    // The tab position becomes the section's market time position and its cost rows are rebuilt;
    // position 0 is the first effect tab.
    add(
        CostAndChargesTabsListItem(
            tradeInfo,
            { position -> costAndChargesInfo.marketTimePosition = position; costAndChargesInfo.buildCostRows() }
        )
    )
    add(OakSpaceItem(OakSpacingSize.DOUBLE))

    add(OakSubHeaderItem(OakText(R.string.sni_fund_trading_cost_and_charges_fees_in_sek_and_percentage)))
    addDividerIfNeeded()
    add(costAndChargesInfo)
    add(OakSpaceItem(OakSpacingSize.DOUBLE))

    // The fact sheet comes before the buy/sell cost document, and either is skipped when its URL
    // is missing. The trailing divider of a link is not doubled by the check below.
    addDocumentLink(fundInfoUri, R.string.sni_fund_trading_fact_sheet, clickCallback)
    addDocumentLink(prospecteUri, R.string.sni_fund_buy_sell_cost_and_fees, clickCallback)

    addDividerIfNeeded()
    add(OakSpaceItem(OakSpacingSize.DOUBLE))
}

/**
 * Adds the costs-and-charges entry row framed by dividers; with a null callback the row still
 * shows but does nothing on tap.
 */
internal fun ArrayList<Group>.addCostAndChargesItem(clickCallback: (() -> Unit)?) {
    addDividerIfNeeded()
    add(
        OakListItem(
            firstLineConfig = MaxTextConfig(OakText(R.string.sni_generic_costs_and_charges_new)),
            onItemClick = { clickCallback?.invoke() }
        )
    )
    addDividerIfNeeded()
}

internal fun ArrayList<Group>.addCostAndChargesFromCache(
    fundTradingDataCache: FundTradingDataCache?,
    tradeInfo: FundMarketInfoTradeInfoResponse?,
    fundInfo: FundMarketInfoResponse?,
    fragment: CostAndChargesFragment?,
    viewModel: AsyncRetroFitViewModel?
) {
    // Both the blob cache and the clear handler come from the request cache, so with a null data
    // cache the cache is null and document clicks bind no blob request.
    val cache = fundTradingDataCache?.requestCache?.blobLiveData
    // Clears the stored blob after each document click.
    val feedBackHandler: () -> Unit = {
        fundTradingDataCache?.requestCache?.clearBlob()
    }

    addFundCostAndCharges(
        tradeInfo,
        fundInfo,
        fragment,
        viewModel,
        cache,
        feedBackHandler
    )
}
