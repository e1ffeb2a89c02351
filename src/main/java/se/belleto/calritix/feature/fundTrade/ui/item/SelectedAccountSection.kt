/*
 * Shows the chosen account as two rows: a detail row with the account name, the fully formatted
 * number and the amount placed in the SEK amount format, and a row pairing a fixed label with the
 * balance in the same format. Each call to setAccountData builds both rows afresh and replaces the
 * section's contents. A null account passes null values on to the text helpers.
 */
package se.belleto.calritix.feature.fundTrade.ui.item

import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.feature.fundTrade.extentions.toOakText
import se.belleto.calritix.feature.fundTrade.ui.model.AccountUiData
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.listitems.OakDenseListItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.utils.OakText

internal class SelectedAccountSection : Section() {
    fun setAccountData(data: AccountUiData?) {
        val accountDetails = withFormattedDescription(
            OakListItem(
                nameTextConfig = MaxTextConfig.fromText(data?.name.toOakText()),
                numberTextConfig = MaxTextConfig.fromText(data?.fullyFormattedNumber.toOakText()),
                amountTextConfig = MaxValueConfig.fromText(
                    data?.formattedAmount()?.let {
                        // The amount is first formatted by the account, then put into the SEK
                        // format string; a null account or null formatted amount skips the let,
                        // and null goes to toOakText.
                        ResourcesUtil.getFormattedString(
                            R.string.generic_amount_sek_format,
                            it
                        )
                    }.toOakText()
                )
            )
        )
        // The balance row has a fixed label, and its content is the raw balance placed in the SEK
        // format; a null account or balance gives OakText a null value.
        val accountBalance = withFormattedDescription(
            OakDenseListItem(
                name = OakText(R.string.fund_trade_buy_to_trade_for),
                content = OakText(
                    data?.balance?.let {
                        ResourcesUtil.getFormattedString(
                            id = R.string.generic_amount_sek_format,
                            it
                        )
                    }
                )
            )
        )
        // Groupie diffs the old rows against these two (true turns on move detection), so repeated
        // calls refresh the rows in place.
        update(listOf(accountDetails, accountBalance), true)
    }
}
