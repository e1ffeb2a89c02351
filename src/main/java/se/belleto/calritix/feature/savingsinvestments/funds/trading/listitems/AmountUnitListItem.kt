/*
 * List row with chips for the unit of a fund trade amount: absolute amount, shares, percent or
 * all. Two maps translate between FundAmountUnit values and chip ids in each direction; the cached
 * unit decides which chip is checked, and a newly checked chip is passed on to the trading logic.
 * An observer on the unit LiveData re-syncs the chips and one on the request LiveData re-enables
 * the group. Both are tied to the lifecycle owner, so each bind removes the previous ones first.
 */
package se.belleto.calritix.feature.savingsinvestments.funds.trading.listitems

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.funds.trading.model.FundTradingDataCache
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundAmountUnit
import se.belleto.calritix.ui.chip.OakChipGroup

class AmountUnitListItem(
    private val fundTradingCache: FundTradingDataCache?,
    private val lifecycleOwner: LifecycleOwner
) : Item<ViewHolder>() {

    private var unitObserver: Observer<Any?>? = null
    private var requestObserver: Observer<Any?>? = null

    override fun getLayout(): Int = R.layout.fund_trading_amount_unit_item

    override fun bind(viewHolder: ViewHolder, position: Int) {

        val uUnitChipAll = R.id.fundTradingUUnitChipAll
        val uUnitChipPercent = R.id.fundTradingUUnitChipPercent
        val uUnitChipShares = R.id.fundTradingUUnitChipShares
        val uUnitChipAmount = R.id.fundTradingUUnitChipAmount

        val requestCache = fundTradingCache?.requestCache

        // Must stay the inverse of chipIdToAmountUnit below. A unit missing here leaves the
        // checked chip unchanged, and an unmapped chip id is ignored.
        val amountUnitToChipId =  mapOf(
            FundAmountUnit.ABSOLUTE to uUnitChipAmount,
            FundAmountUnit.SHARE to uUnitChipShares,
            FundAmountUnit.PERCENT to uUnitChipPercent,
            FundAmountUnit.ALL to uUnitChipAll
        )

        val chipIdToAmountUnit =  mapOf(
            uUnitChipAmount to FundAmountUnit.ABSOLUTE,
            uUnitChipShares to FundAmountUnit.SHARE,
            uUnitChipPercent to FundAmountUnit.PERCENT,
            uUnitChipAll to FundAmountUnit.ALL
        )

        val userDataCache = fundTradingCache?.userDataCache
        val tradingLogic = fundTradingCache?.tradingLogic
        val uiLogic = fundTradingCache?.uiLogic

        val oakChipGroup = viewHolder.itemView.findViewById<OakChipGroup>(R.id.fundTradingUUnitChipGroup)

        // Syncs the checked chip with the selected amount unit and forwards chip changes
        val bindChips: () -> Unit = {
            oakChipGroup.isEnabled = uiLogic?.isAmountUnitEditable() != false
            userDataCache?.getAmountUnit()
                ?.let { amountUnitToChipId[it] }
                ?.let { oakChipGroup.check(it) }
            oakChipGroup.setOnCheckedChangeListener { _, checkedId ->
                chipIdToAmountUnit[checkedId]?.let { tradingLogic?.onAmountUnitSelected(it) }
            }
        }
        unitObserver?.let { userDataCache?.unitLiveData?.removeObserver(it) }
        unitObserver = Observer<Any?> {
            bindChips()
        }.also { userDataCache?.unitLiveData?.observe(lifecycleOwner, it) }
        requestObserver?.let { requestCache?.requestLiveData?.removeObserver(it) }
        // Any request emission re-enables the chips, even when isAmountUnitEditable returned
        // false.
        requestObserver = Observer<Any?> { oakChipGroup.isEnabled = true }
            .also { requestCache?.requestLiveData?.observe(lifecycleOwner, it) }
        // Runs directly so the chips match the cache before the unit LiveData emits.
        bindChips()
    }

    companion object
}
