/*
 * Builds the screen-reader text for a registered payment transfer as one OakText with five lines:
 * payee, account, title, spoken amount and an error block. Account numbers that already match
 * AccountAccessibilityPattern are kept as they are, and others get the clearing-and-account-number
 * prefix.
 */
package se.belleto.calritix.feature.paymenttransfer.accessibility

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.paymenttransfer.model.RegisteredPaymentTransfer
import se.belleto.calritix.ui.utils.OakText

object AccessibilityFormatter {

    fun createAccessibilityText(payment: RegisteredPaymentTransfer, title: String?, errors: List<String>): OakText {
        // Falls back to the account name when there is no payee name; both null gives an empty
        // line.
        val payeeName = payment.payee?.name ?: payment.account?.name
        // The main account number wins over altAccountNumber; if both are null, the account line
        // is empty.
        val payeeAccount = (payment.accountNumber ?: payment.altAccountNumber)?.let {
            if (AccountAccessibilityPattern.value.matches(it)) {
                it
            } else {
                ContentDescription.formatWithPrefix(it, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER)
            }
        }
        val amount = ContentDescription.formatAmount(payment.amount.orEmpty(), true)
        // The errors follow the prefix string and a period, joined by newlines; an empty list
        // leaves that line blank.
        val errorString = if (errors.isNotEmpty()) {
            "${ResourcesUtil.getString(R.string.ptr_error_message_prefix)} .${errors.joinToString("\n")}"
        } else {
            ""
        }

        val text = """
                ${payeeName.orEmpty()}
                ${payeeAccount.orEmpty()}
                ${title.orEmpty()}
                ${amount.orEmpty()}
                $errorString
                """

        return OakText(text)
    }

}
