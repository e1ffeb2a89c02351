package se.belleto.calritix.feature.swish.accessibility

import se.belleto.calritix.feature.swish.model.Account

/** What a screen reader reads for an account of Swish. */
object SwishAccessibilityFormatter {
    /** [label] (what the control does), then the account's name, number and balance. */
    fun format(account: Account, label: String?): String =
        listOfNotNull(label, account.name, account.fullyFormattedNumber, account.balance)
            .filter { it.isNotBlank() }
            .joinToString(", ")
}
