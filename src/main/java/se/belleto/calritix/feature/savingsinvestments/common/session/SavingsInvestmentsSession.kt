package se.belleto.calritix.feature.savingsinvestments.common.session

/**
 * What the savings screens keep of the bank's answers during a session: only the members its callers in the
 * build set. Nothing in the build reads them yet: the savings overview loads from the bank itself.
 */
object SavingsInvestmentsSession {
    var cachedOverview: Any? = null
    var cachedHoldings: Any? = null
    private var cachedAccounts: Any? = null

    fun updateCachedAccounts(accounts: Any?) {
        cachedAccounts = accounts
    }
}
