package se.belleto.calritix.feature.transactions.transactiondetails.sections

import androidx.compose.runtime.internal.StabilityInferred
import com.xwray.groupie.Item
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.transactions.transactiondetails.items.TempOakExplanationCopyItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

@StabilityInferred(parameters = 0)
class AggregatedAccountDetailsSection(
    amount: Double,
    bankName: String,
    accountName: String,
    clearingNumber: String?,
    accountNumber: String,
    availableAmount: String,
    explanation: String
) : AccountDetailsSection(amount < 0, arrayOf<Item<*>?>(
    OakListItem(
        primaryTextConfig = TextConfig(OakText(R.string.account_bank), null),
        secondaryTextConfig = TextConfig(OakText(bankName), null)
    ),
    OakListItem(
        primaryTextConfig = TextConfig(OakText(R.string.generic_account_info_name), null),
        secondaryTextConfig = TextConfig(OakText(accountName), null)
    ),
    clearingNumber?.let {
        OakListItem(
            primaryTextConfig = TextConfig(OakText(R.string.generic_account_info_clearingnumber), null),
            secondaryTextConfig = TextConfig(OakText(clearingNumber), null)
        )
    },
    OakListItem(
        primaryTextConfig = TextConfig(OakText(R.string.generic_account_info_accountnumber), null),
        secondaryTextConfig = TextConfig(OakText(accountNumber), null)
    ),
    OakListItem(
        primaryTextConfig = TextConfig(OakText(R.string.account_available_amount), null),
        secondaryTextConfig = TextConfig(OakText(availableAmount), null)
    ),
    TempOakExplanationCopyItem(OakText(explanation))
).filterNotNull())
