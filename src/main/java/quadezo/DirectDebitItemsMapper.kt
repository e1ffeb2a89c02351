/*
 * Turns a list passed in as an untyped value into rows for a direct debit list screen, with the
 * constructor's mode deciding which element type is expected and how each row looks. The account
 * mode also reads the view model's selection state to decide which row carries a check mark. Every
 * clickable row gets an action that holds the view model, so taps go back to it. Instances are
 * used as plain functions: callers hand in the list and get back the finished row list.
 */
package quadezo

import callbacks.ListItemClickAction
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.lib.accessibility.oak.MaxTextConfig
import se.belleto.calritix.lib.accessibility.oak.MaxValueConfig
import se.belleto.calritix.paymenttransfer.directdebit.model.AccountGroup
import se.belleto.calritix.paymenttransfer.directdebit.model.DirectDebit
import se.belleto.calritix.paymenttransfer.directdebit.model.Recipient
import se.belleto.calritix.paymenttransfer.directdebit.view.PaymentDirectDebitViewModel
import se.belleto.calritix.ui.listitems.DrawableConfig
import se.belleto.calritix.ui.listitems.OakFullBleedDividerItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.uicomponent.listitems.EmptyListItem

/**
 * Maps direct debit data to list items.
 * Mode 0: account groups, mode 1: direct debits, any other mode: recipients.
 */
class DirectDebitItemsMapper(
    @JvmField val viewModel: PaymentDirectDebitViewModel,
    @JvmField val mode: Int
) : Function1<Any?, Any?> {

    /**
     * The casts below are unchecked, so the input must be an ArrayList of the type that fits the
     * mode. A null input or another collection type throws at the cast. Elements of the wrong type
     * only throw once the loop reaches them.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(item: Any?): Any? {
        when (mode) {
            0 -> {
                val directDebitAccounts = item as ArrayList<AccountGroup>
                val items = ArrayList<Any>()
                for (accountGroup in directDebitAccounts) {
                    // Each group adds a triple space and a subheader even when its accounts are
                    // null or empty. So the result is never empty while at least one group exists.
                    items.add(OakSpaceItem(OakSpacingSize.TRIPLE))
                    items.add(OakSubHeaderItem(OakText(accountGroup.title)))
                    val accounts = accountGroup.accounts
                    if (accounts != null) {
                        for (account in accounts) {
                            // Once a choice has been made, only the chosen account is marked; otherwise the account's own flag decides
                            val isSelected = if (viewModel.hasSelectedAccount.value == true) {
                                viewModel.selectedAccount.value?.id == account.id
                            } else {
                                account.preselected == true
                            }
                            // The two rows differ in three ways. A selected row shows a check icon
                            // where other rows show the amount. The flag passed to
                            // accountContentDescription is false for a selected row and true
                            // otherwise. The number given to AccountClickAction is 1 for a
                            // selected row and 0 otherwise.
                            items.add(
                                if (isSelected) OakListItem(
                                    firstLineConfig = MaxTextConfig.create(OakText(account.name)),
                                    secondLineConfig = MaxTextConfig.create(OakText(account.fullyFormattedNumber)),
                                    rightDrawableConfig = DrawableConfig(R.drawable.oak_ic_check, null, null),
                                    contentDescription = PaymentDirectDebitViewModel.accountContentDescription(account, false),
                                    onItemClick = AccountClickAction(viewModel, account, 1))
                                else OakListItem(
                                    firstLineConfig = MaxTextConfig.create(OakText(account.name)),
                                    secondLineConfig = MaxTextConfig.create(OakText(account.fullyFormattedNumber)),
                                    rightValueConfig = MaxValueConfig(OakText(account.amount?.formatted)),
                                    contentDescription = PaymentDirectDebitViewModel.accountContentDescription(account, true),
                                    onItemClick = AccountClickAction(viewModel, account, 0))
                            )
                        }
                    }
                }
                // The empty-list placeholder appears only when there are no groups at all. Groups
                // with no accounts still leave their header rows behind.
                if (items.isEmpty()) {
                    items.add(EmptyListItem(R.string.payment_direct_debit_empty_account_list))
                }
                return items
            }
            1 -> {
                val directDebits = item as ArrayList<DirectDebit>
                val items = ArrayList<Any>()
                for (debit in directDebits) {
                    // The non-null assertion throws if the shared application context is unset.
                    // The resource string is formatted with the bankgiro number as its argument.
                    val bankgiroText = ApplicationContext.context!!.resources
                        .getString(R.string.payment_direct_debit_bankgiro_text, debit.bankgiroNumber)
                    val fromAccountText = ApplicationContext.context!!.resources
                        .getString(R.string.payment_direct_debit_from_account_text, debit.fromAccount)
                    // Each debit becomes one three-line row with its amount on the right. Its
                    // click action takes code 16 with the debit before the view model, while
                    // recipient rows pass the view model first.
                    items.add(OakListItem(
                        firstLineConfig = MaxTextConfig.create(OakText(debit.name)),
                        secondLineConfig = MaxTextConfig.create(OakText(bankgiroText)),
                        thirdLineConfig = MaxTextConfig.create(OakText(fromAccountText)),
                        rightValueConfig = MaxValueConfig(OakText(debit.amount)),
                        onItemClick = ListItemClickAction(16, debit, viewModel)))
                }
                // With no debits, a single placeholder row replaces the list.
                if (items.isEmpty()) {
                    items.add(EmptyListItem(R.string.payment_direct_debit_empty_direct_debit_list))
                }
                return items
            }
            else -> {
                val recipients = item as ArrayList<Recipient>
                val items = ArrayList<Any>()
                // One full-width divider goes above the first recipient, and only when there is at
                // least one.
                if (!recipients.isEmpty()) {
                    items.add(OakFullBleedDividerItem())
                }
                for (recipient in recipients) {
                    val bankgiroText = ApplicationContext.context!!.resources
                        .getString(R.string.payment_direct_debit_bankgiro_text, recipient.bankgiroNumber)
                    items.add(OakListItem(
                        firstLineConfig = MaxTextConfig.create(OakText(recipient.name)),
                        secondLineConfig = MaxTextConfig.create(OakText(bankgiroText)),
                        thirdLineConfig = MaxTextConfig.create(OakText(recipient.description)),
                        onItemClick = ListItemClickAction(15, viewModel, recipient)))
                }
                // Unlike the other two modes, an empty recipient list returns an empty result with
                // no placeholder row.
                return items
            }
        }
    }
}
