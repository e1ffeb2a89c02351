/*
 * Opens an account-picker dialog when invoked. It reads the loading state, the cached base info,
 * the user's selections and the fragment context from the given AccountAndDateAdapter. Mode 0
 * lists base accounts through BaseAccountAdapter, and every other mode lists the selected base
 * account's accounts under group headers through AccountGroupAdapter. In both branches an
 * AccountSelectCallback is built before the dialog exists, so it gets a holder that is filled with
 * the dialog afterwards and can reach that dialog later.
 */
package se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters

import androidx.appcompat.app.AlertDialog
import com.xwray.groupie.Item
import kotlin.jvm.internal.Ref
import se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal.AccountSelectClick
import se.belleto.calritix.feature.monthlysavings.retrofit.tde.MonthlySavingBaseInfoResponse
import se.belleto.calritix.feature.savingsinvestments.common.groupie.AccountGroupAdapter
import se.belleto.calritix.feature.savingsinvestments.common.groupie.BaseAccountAdapter
import se.belleto.calritix.feature.savingsinvestments.common.groupie.createAccountListItem
import se.belleto.calritix.savingsinvestments.extensions.showListDialogWithDefaults
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.OakSubHeaderItem
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText
import se.sparbankerna.calritix.R

/**
 * Implements a no-argument function type, so an instance can be passed directly wherever a click
 * action is expected; mode decides which dialog is built.
 */
class AccountSelectionAction(val adapter: AccountAndDateAdapter, val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            // Both branches do nothing when viewModel is null or reports loading, since only an
            // explicit false from isLoading() passes the check.
            0 -> {
                // Base account selection
                if (adapter.viewModel?.isLoading() == false) {
                    // The dialog only exists after showListDialogWithDefaults returns, so it is
                    // stored in this mutable holder, which the callback already references.
                    val holder = Ref.ObjectRef<AlertDialog>()

                    val approved = adapter.approveMode
                    // With approveMode set, the approve-mode account list from the cached
                    // base-info response is offered instead of the regular one; a missing request
                    // or response yields a null list.
                    val accountAdapter = BaseAccountAdapter(
                            adapter.requestCache?.baseInfoRequest?.getResponse<MonthlySavingBaseInfoResponse>()
                                    ?.let { if (approved) it.approveModeAccounts else it.accounts },
                            adapter.userData?.selectedBaseAccount?.value,
                            approved,
                            AccountSelectCallback(adapter, holder, 0)
                    )

                    // Stays null when the fragment or its context is gone, and then no dialog is
                    // shown.
                    holder.element = adapter.fragment?.context?.let { ctx ->
                        ctx.showListDialogWithDefaults(
                                accountAdapter,
                                OakText(R.string.generic_select_account)
                        )
                    }
                }
            }
            else -> {
                // Account selection, grouped by account group
                if (adapter.viewModel?.isLoading() == false) {
                    val holder = Ref.ObjectRef<AlertDialog>()

                    val userData = adapter.userData
                    // A null anywhere along this chain leaves accountGroups null, so no group rows
                    // are built and the empty-state row below is used.
                    val accountGroups = userData?.selectedBaseAccount?.value?.accountGroups
                    val selectedId = userData?.selectedAccount?.value?.id
                    val callback = AccountSelectCallback(adapter, holder, 1)
                    val groupAdapter = AccountGroupAdapter()
                    groupAdapter.selectable = true

                    val items = ArrayList<Item<*>>()
                    // Accounts whose excluded flag is null or false are kept, and a group left
                    // with none gets no header at all. Example: groups A (2 kept), B (0 kept) and
                    // C (1 kept) give header A, 2 rows, a space, header C, 1 row.
                    accountGroups?.forEach { group ->
                        val accounts = group.accounts?.filter { it.excluded != true }
                        if (!accounts.isNullOrEmpty()) {
                            // Spacing goes only between groups, never before the first header.
                            if (items.size != 0) {
                                items.add(OakSpaceItem(OakSpacingSize.DOUBLE))
                            }
                            items.add(OakSubHeaderItem(OakText(group.name)))
                            // Each row is marked selected when its id equals the user's selected
                            // account id, and its balance is formatted only when present.
                            for (account in accounts) {
                                val amount = account.balance
                                items.add(
                                        createAccountListItem(
                                                account.name,
                                                account.fullyFormattedNumber,
                                                amount?.format(),
                                                null,
                                                selectedId == account.id,
                                                AccountSelectClick(5, callback, account)
                                        )
                                )
                            }
                        }
                    }

                    // Nothing to pick: show an informational row and an OK button instead
                    if (items.isEmpty()) {
                        items.add(
                                OakListItem(
                                        textConfig = TextConfig(OakText(R.string.sni_generic_no_available_accounts), null)
                                )
                        )
                        // Turning selection off here also makes the dialog get an OK button below.
                        groupAdapter.selectable = false
                    }
                    groupAdapter.update(items)

                    // Selectable lists get no positive button, while the lone info row gets an OK
                    // button instead.
                    val positiveText = if (groupAdapter.selectable) null else OakText(R.string.generic_ok)
                    holder.element = adapter.fragment?.context?.let { ctx ->
                        ctx.showListDialogWithDefaults(
                                groupAdapter,
                                OakText(R.string.generic_select_account),
                                positiveText
                        )
                    }
                }
            }
        }
    }
}
