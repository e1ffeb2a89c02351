/*
 * Formats a recurring transfer's source accounts as one localized line, joining the account names
 * and placing them into a string resource format.
 */
package se.belleto.calritix.feature.savingsinvestments.monthlysavings.tde

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext

fun RecurringTransfer.fromAccountsText(): String {
    val fromAccountTextBuilder = StringBuilder()
    // A null list leaves the joined text empty; names A and B give "A, B".
    fromAccounts?.forEachIndexed { index, accountDetail ->
        if (index > 0) {
            fromAccountTextBuilder.append(", ")
        }
        fromAccountTextBuilder.append(accountDetail.name)
    }

    return ApplicationContext.context!!.getString(
        R.string.sni_generic_from_accounts_format,
        fromAccountTextBuilder.toString()
    )
}
