/*
 * Adds the review rows for a fund switch to a Groupie section, and can also set up a LiveData
 * observer for replace orders. addFundDetails appends rows in a fixed order: the fund name, its
 * risk, an optional total fee, the cut-off time, a negative-return block or a divider, and then a
 * fact sheet link. observeViewModel builds an ApproveEventHandler and passes it, together with
 * this section, to createFundObserver, which receives updates from fundLiveData. Each call to
 * addFundDetails appends rows and clears nothing, so calling it twice lists the fund twice.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.sections

import androidx.fragment.app.Fragment

import com.xwray.groupie.Group
import com.xwray.groupie.Section

import kotlin.jvm.functions.Function1

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal.AccountSelectClick
import se.belleto.calritix.feature.savingsinvestments.funds.trading.ReviewFragmentCallback
import se.belleto.calritix.feature.savingsinvestments.funds.trading.extensions.addNegativeReturnInfo
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingViewModel
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

internal class ReviewPageSwitchFundSection : Section() {

    fun addFundDetails(
        fundInfo: FundMarketInfoResponse?,
        extendedInfo: FundMarketInfoTradeInfoResponse?,
        approveEventHandler: ApproveEventHandler?,
        onClickLowReturnMoreInfo: Function1<Any?, Unit>?,
        funTotalFeeValue: Double?,
    ) {
        addRow(R.string.sni_generic_fund, fundInfo?.name)

        addRow(
            R.string.sni_fund_trading_details_risk_label,
            ResourcesUtil.getString(
                R.string.sni_generic_fund_info_risk_value,
                fundInfo?.rating?.value.toString(),
            ),
        )
        // The total fee row is added only when a value is given; 1.5 is formatted through
        // generic_percent_format, while null adds no row.
        if (funTotalFeeValue != null) {
            val totalFeeValue = ResourcesUtil.getString(R.string.generic_percent_format, funTotalFeeValue)
            addRow(R.string.sni_fund_trading_details_total_fee, totalFeeValue)
        }
        addRow(R.string.sni_fund_trading_details_cut_off_time, extendedInfo?.cutOffTime)

        // The negative-return block needs all three conditions: a callback, a non-null fund and
        // hasNegativeReturn. If any is missing, spacing and a full-bleed divider go in its place,
        // so exactly one of the two separators always comes before the fact sheet row.
        if (onClickLowReturnMoreInfo != null && fundInfo != null && fundInfo.hasNegativeReturn) {
            add(OakSpaceItem(size = OakSpacingSize.DEFAULT))
            val negativeReturnItems = mutableListOf<Group>()
            // The extension fills a separate list, and that list is then added in one call.
            negativeReturnItems.addNegativeReturnInfo(fundInfo, onClickLowReturnMoreInfo)
            addAll(negativeReturnItems)
        } else {
            addSpacing()
            add(OakFullBleedDividerItem())
        }

        // The fact sheet row is always added; its URL may be null, and it is handed to the click
        // handler as it is.
        add(
            OakListItem(
                icon = R.drawable.oak_ic_pdf,
                primaryText = TextConfig(OakText(R.string.sni_fund_trading_fact_sheet), null),
                clickListener = AccountSelectClick(17, approveEventHandler, fundInfo?.factSheetUrl?.url),
            ),
        )
        add(OakFullBleedDividerItem())
    }

    fun observeViewModel(
        tradingDataCache: FundTradingDataCache?,
        fundViewModel: FundTradingViewModel?,
        fragment: Fragment,
        onClickLowReturnMoreInfo: ReviewFragmentCallback,
        tradeInfoTotalFee: Double?,
        funTotalFeeValue: Double?,
    ) {
        // The handler is created before the order type is checked, so it is built even when no
        // observer is registered.
        val approveEventHandler = ApproveEventHandler(tradingDataCache, fragment, fundViewModel, 2)

        // Only REPLACE orders observe the fund data; a null cache, null user data or any other
        // order type leaves the section unchanged. The observer is bound to the fragment's view
        // lifecycle, so the fragment's view must exist when this runs, and delivery stops once
        // that view is destroyed.
        if (tradingDataCache?.userData?.orderType == FundOrderType.REPLACE) {
            fundViewModel?.fundLiveData?.observe(
                fragment.viewLifecycleOwner,
                createFundObserver(
                    fundViewModel,
                    this,
                    tradingDataCache,
                    approveEventHandler,
                    onClickLowReturnMoreInfo,
                    tradeInfoTotalFee,
                    funTotalFeeValue,
                ),
            )
        }
    }
}
