/*
 * Account block for an aggregated account. It holds label and value rows for the bank, account
 * name, clearing number, account number and available amount, followed by an explanation text.
 * These rows are handed to AccountDetailsSection, which adds the spacing, header and divider above
 * them.
 */
package se.belleto.calritix.feature.transactions.transactiondetails.sections

import androidx.compose.runtime.internal.StabilityInferred
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transactions.transactiondetails.items.TempOakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * The sign of amount picks the header. For example, -150.0 passes isPayment = true and shows
 * "from", while 0.0 or 150.0 shows "to".
 */
@StabilityInferred(parameters = 0)
class AggregatedAccountDetailsSection(
    amount: Double,
    bankName: String?,
    accountName: String?,
    clearingNumber: String?,
    accountNumber: String?,
    availableAmount: String?,
    explanation: String
) : AccountDetailsSection(amount < 0, arrayOf<Item<*>?>(
    OakListItem(
        firstLineConfig = TextConfig(OakText(R.string.account_bank), null),
        secondLineConfig = TextConfig(OakText(bankName), null)
    ),
    OakListItem(
        firstLineConfig = TextConfig(OakText(R.string.generic_account_info_name), null),
        secondLineConfig = TextConfig(OakText(accountName), null)
    ),
    clearingNumber?.let {
        /**
         * Only the clearing number row is optional. A null clearingNumber yields a null entry that
         * filterNotNull removes, while a null bank, name, account number or available amount still
         * produces its row.
         */
        OakListItem(
            firstLineConfig = TextConfig(OakText(R.string.generic_account_info_clearingnumber), null),
            secondLineConfig = TextConfig(OakText(clearingNumber), null)
        )
    },
    OakListItem(
        firstLineConfig = TextConfig(OakText(R.string.generic_account_info_accountnumber), null),
        secondLineConfig = TextConfig(OakText(accountNumber), null)
    ),
    OakListItem(
        firstLineConfig = TextConfig(OakText(R.string.account_available_amount), null),
        secondLineConfig = TextConfig(OakText(availableAmount), null)
    ),
    TempOakExplanationCopyItem(OakText(explanation))
).filterNotNull())
