/*
 * Builds a selectable list of accounts grouped under optional subheaders, and tapping a row
 * reports that account through onAccountClicked. Groups with more accounts come first, and the
 * current account is marked by comparing formatted numbers. A feature flag and an account property
 * choose the row type. One type is a radio selection row without a balance. The other is a list
 * row showing the balance, a radio icon and a spoken description built from name, number and
 * amount.
 */
package se.belleto.calritix.feature.monthlysavings.ui.adapter

import androidx.compose.material3.internal.h
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.feature.monthlysavings.domain.model.Account
import se.belleto.calritix.feature.monthlysavings.domain.model.AccountGroup
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.screenreader.AccessibilityPrefix
import se.belleto.calritix.lib.accessibility.screenreader.ContentDescription
import se.belleto.calritix.savingsinvestments.extensions.toOakText
import se.belleto.calritix.savingsinvestments.extensions.withFormattedDescription
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSelectionItem
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.SelectionConfig
import se.belleto.calritix.ui.listitems.SelectionType

/**
 * All rows are built once in init from the constructor arguments, and nothing here changes them
 * afterwards. A different selection or account list therefore needs a new adapter instance.
 */
internal class AccountAdapter(
    accounts: List<AccountGroup>,
    currentAccount: Account?,
    val onAccountClicked: (Account) -> Unit
) : GroupAdapter<ViewHolder>() {
    init {
        // sortedByDescending is stable, so groups of equal size keep their input order; for
        // example, sizes [1, 3a, 3b] become [3a, 3b, 1].
        accounts.sortedByDescending { it.accounts.size }.forEach { accountGroup ->
            accountGroup.name?.let {
                // A group with a null name gets no subheader, so its rows follow the previous
                // group's rows directly.
                N(OakSubHeaderItem(it))
            }

            // A row is selected only when a current account exists and both fullyFormattedNumber
            // values are equal. Two null numbers also count as equal.
            accountGroup.accounts.forEach { account ->
                val selected = currentAccount != null && account.fullyFormattedNumber == currentAccount.fullyFormattedNumber

                N(
                    account.run {
                        // Inside run, this is the account, so both onClick lambdas pass the
                        // account itself. If the flag is on and the account is not isDimeDefender,
                        // the row is a selection item. Otherwise, including every case with the
                        // flag off, it is the list item with a balance.
                        if (featureFlags.isEnabled("spi_dime_defender") && !isDimeDefender()) {
                            OakSelectionItem(
                                selectionConfig = SelectionConfig(
                                    selectionType = SelectionType.LEFT_RADIO_BUTTON,
                                    isSelected = selected,
                                    onClick = {
                                        onAccountClicked(this)
                                    }
                                ),
                                titleTextConfig = MaxTextConfig(
                                    text = name.toOakText()
                                ),
                                descriptionTextConfig = MaxTextConfig(
                                    text = fullyFormattedNumber.toOakText()
                                ),
                                caption = h.s(0, 2, "-")
                            ).withFormattedDescription()
                        } else {
                            // balance takes precedence over defaultBalance. If both are null, the
                            // amount, the caption and the spoken amount are all omitted.
                            val amount = (balance ?: defaultBalance)?.let {
                                Convert.formatter.format(it.toDouble())
                            }

                            // Each part ends with a newline and absent parts are skipped. For
                            // example, name, prefixed number and amount give three lines, while a
                            // missing number and missing amount leave only the name line.
                            val description = buildString {
                                append("$name\n")

                                fullyFormattedNumber?.let {
                                    append("${ContentDescription.formatWithPrefix(it, AccessibilityPrefix.CLEARING_AND_ACCOUNT_NUMBER)}\n")
                                }

                                amount?.let {
                                    append("${ContentDescription.formatAmount(it, isMoney = true)}\n")
                                }
                            }

                            OakListItem(
                                leadingIcon = if (selected) {
                                    // Here selection is shown only through the icon choice,
                                    // whereas the selection item receives isSelected directly.
                                    R.drawable.oak_ic_radio_button_checked
                                } else {
                                    R.drawable.oak_ic_radio_button_unchecked
                                },
                                titleTextConfig = MaxTextConfig(
                                    text = name.toOakText()
                                ),
                                descriptionTextConfig = MaxTextConfig(
                                    text = fullyFormattedNumber.toOakText()
                                ),
                                caption = amount?.run {
                                    h.s(0, 2, ResourcesUtil.getStringFormatted(R.string.generic_amount_sek_format, this))
                                },
                                contentDescription = description.toOakText(),
                                onClick = {
                                    onAccountClicked(this)
                                }
                            ).withFormattedDescription()
                        }
                    }
                )
            }
        }
    }
}
