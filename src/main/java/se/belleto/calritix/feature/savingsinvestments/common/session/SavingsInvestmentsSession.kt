// Stand-in for the savings and investments session cache of the app (not in the tree): only the members its
// callers in the build set. Nothing in the build reads them: the savings overview reloads from the bank itself.
package se.belleto.calritix.feature.savingsinvestments.common.session

/** What the savings screens keep of the bank's answers during a session. */
object SavingsInvestmentsSession {
    var cachedOverview: Any? = null
    var cachedHoldings: Any? = null
    private var cachedAccounts: Any? = null

    fun updateCachedAccounts(accounts: Any?) {
        cachedAccounts = accounts
    }
}
