/*
 * Finds the base account whose accountId equals this savings goal account's, using the monthly
 * saving data held in the cache.
 */
package se.belleto.calritix.feature.advisory.model

import se.belleto.calritix.feature.advisory.model.tde.SavingsGoalAccount
import se.belleto.calritix.feature.savingsinvestments.tde.model.monthlysavings.BaseAccount

/**
 * get BaseAccount from Selected Account
 */
fun SavingsGoalAccount.findMatchingBaseAccount(cache: RequestCache?): BaseAccount? {
    // Secondary accounts are searched only if no primary account matches or the primary list is
    // null; the result is null if the cache or its data is missing.
    return cache?.monthlySavingBaseInfo?.data?.let {
        it.primaryAccounts?.find { baseAccount ->
            baseAccount.accountId == this.accountId
        } ?: it.secondaryAccounts?.find { baseAccount ->
            baseAccount.accountId == this.accountId
        }
    }
}
