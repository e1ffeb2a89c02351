package se.belleto.calritix.feature.savingsinvestments.funds.trading.model

import androidx.lifecycle.MutableLiveData
import java.math.BigDecimal
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundAmountUnit
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.FundOrderType
import se.belleto.calritix.feature.savingsinvestments.tde.model.fund.marketinfo.funds.Fund
import se.belleto.calritix.core.network.repository.RepoResult
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoResponse
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoTradeInfoResponse
import se.belleto.calritix.lib.asyncviewmodel.model.AsyncRequestLiveData
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.ui.utils.OakText

/**
 * The rules of the order the customer builds: which fund and account, whether the amount may be sent (a buy
 * needs at least the fund's minimum and no more than the account's balance; a share or percent sale is
 * checked by the bank).
 */
class TradingLogic(
    val requestCache: RequestCache,
    val userDataCache: UserDataCache,
) {
    val orderCache = OrderCache(userDataCache.intent)

    /** The funds of one allocation (a regular saving spread on several funds); none in this flow. */
    val allocationData: AllocationData? = null

    class AllocationData(
        val marketInfoByFund: Map<String, AsyncRequestLiveData<FundMarketInfoResponse>>,
        val tradeInfoByFund: Map<String, AsyncRequestLiveData<FundMarketInfoTradeInfoResponse>>,
    )

    /** True once the bank has told that the customer has no account to trade from. */
    val hasNoAccounts: Boolean
        get() = requestCache.baseInfo.currentData()?.accounts?.isEmpty() == true

    val selectedAccount: BaseInfoAccount? get() = userDataCache.selectedAccount.value

    /** A sale or switch names the holding's account rather than a cash account. */
    val isAccountNameVisible: Boolean
        get() = orderCache.orderType == FundOrderType.SELL || orderCache.orderType == FundOrderType.REPLACE

    /** No period applies to a one-time order. */
    val periodUnitText: String? = null

    fun getPeriod(): Enum<*>? = null

    /** A switch knows its fund account once the holding's account came with the intent. */
    fun isFundAccountSet(): Boolean = userDataCache.accountName != null

    fun getFundName(): String? = requestCache.marketInfoFrom.currentData()?.name

    fun getFundNameText(): String? = getFundName()

    fun isEditing(): Boolean = false

    /** Only a fund whose return has been negative asks the customer to read the warning before the order. */
    fun isExemptFromNegativeReturn(): Boolean = requestCache.marketInfoFrom.currentData()?.hasNegativeReturn() != true

    /** The fund's details and costs can't be shown until the bank has told them. */
    fun isBlocked(): Boolean = requestCache.tradeInfoFrom.currentData() == null

    /** The fund switched to: its code, once the bank has told its market information. */
    val selectedFundId: String? get() = requestCache.marketInfoTo.currentData()?.fundId

    /** The funds of the market whose name or ISIN hold the search's query, and whether it found none. */
    val resultsLiveData = MutableLiveData<List<Fund>>()
    val noMatchesLiveData = MutableLiveData<Boolean>()

    /** Filters the market's funds (the search's answer) on the query typed; a query under two characters shows none. */
    fun showSearchResults() {
        val query = userDataCache.appliedSearchQuery.value?.toString()?.trim().orEmpty()
        val funds = if (query.length < 2) emptyList() else requestCache.searchRequest.currentData()?.funds.orEmpty()
            .filter { it.name.orEmpty().contains(query, ignoreCase = true) || it.isin.orEmpty().contains(query, ignoreCase = true) }
        resultsLiveData.value = funds
        noMatchesLiveData.value = query.length >= 2 && requestCache.searchRequest.currentData() != null && funds.isEmpty()
    }

    /** The fund a switch goes to, as the search found it. */
    fun selectFund(fund: Fund) {
        requestCache.marketInfoTo.value = RepoResult.Success(FundMarketInfoResponse(name = fund.name, fundId = fund.fundId))
    }

    fun onAmountUnitSelected(unit: FundAmountUnit) {
        if (userDataCache.unitLiveData.value != unit) userDataCache.unitLiveData.value = unit
    }

    /** True once "Fortsätt" was tapped: from then on an empty amount field says so. */
    var amountRequired = false

    /**
     * Why the typed amount can't be sent, or null: none given once "Fortsätt" was tapped (but for a sale of all), a buy
     * in kronor below the fund's minimum or above the balance of the chosen account.
     */
    fun getAmountError(): OakText? {
        val amount = parseAmount(userDataCache.getAmountText())
            ?: return OakText(R.string.sni_fund_trading_error_no_amount).takeIf { amountRequired && userDataCache.getAmountUnit() != FundAmountUnit.ALL }
        if (orderCache.orderType != FundOrderType.BUY || userDataCache.getAmountUnit() != FundAmountUnit.ABSOLUTE) return null
        val minimum = parseAmount(requestCache.tradeInfoFrom.currentData()?.fee?.minimumPurchaseAmount)
        if (minimum != null && amount < minimum) return OakText(R.string.sni_fund_trading_error_below_minimum)
        val balance = parseAmount(selectedAccount?.balance)
        if (balance != null && amount > balance) return OakText(R.string.sni_fund_trading_error_above_balance)
        return null
    }

    /** Whether the start page may send the order on: an account (for a buy), a positive amount and no error. */
    fun canContinue(): Boolean {
        val amount = parseAmount(userDataCache.getAmountText())
        val needsAccount = orderCache.orderType == FundOrderType.BUY
        return (!needsAccount || selectedAccount != null) &&
            (userDataCache.getAmountUnit() == FundAmountUnit.ALL || (amount != null && amount.signum() > 0)) &&
            getAmountError() == null &&
            (orderCache.orderType != FundOrderType.REPLACE || selectedFundId != null)
    }

    private fun parseAmount(text: String?): BigDecimal? =
        text?.replace(" ", "")?.replace("\u00a0", "")?.replace(',', '.')?.toBigDecimalOrNull()
}
