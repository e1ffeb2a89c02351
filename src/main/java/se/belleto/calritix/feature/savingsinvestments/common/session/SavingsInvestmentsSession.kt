package se.belleto.calritix.feature.savingsinvestments.common.session

/**
 * What the savings screens keep of the bank's answers during a session: only the members its callers
 * set. Nothing reads them yet: the savings overview loads from the bank itself.
 */
object SavingsInvestmentsSession {
    var cachedOverview: Any? = null
    var cachedHoldings: Any? = null
    private var cachedAccounts: Any? = null

    /** What the fund list can be filtered on, as the bank last said. */
    var fundFilters: se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoFiltersResponse? = null

    /** The customer's holding accounts, while the session is logged in. */
    @JvmField
    var portfolioHoldings: se.belleto.calritix.feature.savingsinvestments.tde.service.PortfolioHoldingsResponse? = null

    @JvmField
    var custodiesAndInvestmentAccounts: se.belleto.calritix.feature.savingsinvestments.securities.common.model.CustodiesAndInvestmentAccountsResponse? = null

    fun updateCachedAccounts(accounts: Any?) {
        cachedAccounts = accounts
    }
}
