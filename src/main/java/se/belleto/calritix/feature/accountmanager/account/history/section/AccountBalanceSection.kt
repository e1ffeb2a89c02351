/*
 * Builds the groupie section of balance rows on the account history screen. The constructor first
 * reduces the account to an AccountBalanceInfo. It then lists a balance row, optional rows for
 * reserved amount, future deposits and overdraft, and a closing available-amount summary, with a
 * divider before each row. Everything happens once in init, and this class never rebuilds the
 * section afterwards.
 */
package se.belleto.calritix.feature.accountmanager.account.history.section

import com.xwray.groupie.Group
import com.xwray.groupie.Section
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.common.isAmount
import se.belleto.calritix.feature.accountmanager.model.account.history.AccountDetailAmounts
import se.belleto.calritix.general.model.AbstractAccount
import se.belleto.calritix.general.model.Account
import se.belleto.calritix.general.model.ExternalAccount
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSectionSummaryItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

class AccountBalanceSection(account: AbstractAccount?, amounts: AccountDetailAmounts?) : Section() {
    init {
        // For an own Account, each figure comes from the account first and falls back to the
        // separately loaded amounts only when the account's value is null. For example, a null
        // reservedAmount() with amounts.reservedAmount.amount present shows the latter. Future
        // deposits have no fallback.
        val acc = if (account is Account) {
            val balance = account.balance ?: amounts?.balance?.amount

            val reservedAmount = account.reservedAmount() ?: amounts?.reservedAmount?.amount
            val creditGranted = account.creditGranted() ?: amounts?.creditGranted?.amount
            val availableAmount = account.availableAmount() ?: amounts?.availableAmount?.amount
            val futureDeposit = account.futureDeposits()

            AccountBalanceInfo(
                    balance,
                    availableAmount,
                    reservedAmount,
                    creditGranted,
                    futureDeposit
            )
        } else if (account is ExternalAccount) {
            // Only balance and available amount are passed for an external account; the other
            // figures are left to the constructor's defaults.
            AccountBalanceInfo(
                    account.balance(),
                    account.availableAmount()
            )
        } else {
            // A null account or any other AbstractAccount subtype gets neither balance nor
            // available amount, yet the balance and available rows below are still added.
            AccountBalanceInfo(
                    null,
                    null
            )
        }

        val list = mutableListOf<Group>()

        list.add(OakSpaceItem(OakSpacingSize.DOUBLE))
        list.add(OakFullBleedDividerItem())
        list.add(
                OakListItem(
                        firstLineConfig = TextConfig(OakText(R.string.ptr_balance)),
                        rightValueConfig = MaxValueConfig(OakText(acc.balance))
                )
        )

        val reserved = acc.reserved
        // Each optional row is shown only when its value is non-null and passes isAmount. Its
        // divider is added inside the same check, so no extra divider appears when the row is
        // skipped.
        if (reserved != null && reserved.isAmount()) {
            list.add(OakFullBleedDividerItem())
            list.add(
                    OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.ptr_reserved_amount)),
                            rightValueConfig = ValueConfig(OakText(reserved))
                    )
            )
        }

        val futureDeposits = acc.futureDeposits
        if (futureDeposits != null && futureDeposits.isAmount()) {
            list.add(OakFullBleedDividerItem())
            list.add(OakListItem(firstLineConfig = TextConfig(OakText(R.string.ptr_future_deposits)),
                    rightValueConfig = ValueConfig(OakText(futureDeposits))))
        }

        val overdraft = acc.overdraft
        if (overdraft != null && overdraft.isAmount()) {
            list.add(OakFullBleedDividerItem())
            list.add(
                    OakListItem(
                            firstLineConfig = TextConfig(OakText(R.string.ptr_overdraft_facility)),
                            rightValueConfig = ValueConfig(OakText(overdraft))
                    )
            )
        }

        list.add(OakFullBleedDividerItem())
        list.add(OakSectionSummaryItem(
                label = OakText(R.string.ptr_available_amount),
                value = OakText(acc.available)
        ))

        // update with detectMoves true replaces the section's children with this list. Called from
        // init, it fills a section that is still empty.
        update(list, true)
    }
}
