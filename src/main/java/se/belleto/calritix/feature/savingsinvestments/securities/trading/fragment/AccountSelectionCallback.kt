/*
 * Runs two callbacks for the account picker, chosen by kind. For kind 0, each incoming view data
 * that carries selection data triggers two steps. The view model's current data is first handed
 * back without its selection data, keeping the selected account and id. The accounts section is
 * then rebuilt from the own and disposed groups. Any other kind builds the view model from
 * creation extras and the fragment's custodies and accounts args.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.fragment

import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.securities.trading.viewmodel.AccountSelectionViewModel

/** Callbacks of [AccountSelectionFragment]; [kind] 0 handles view data, any other value creates the view model. */
class AccountSelectionCallback(
    val fragment: AccountSelectionFragment,
    val kind: Int
) : (Any?) -> Any? {

    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val data = o as AccountSelectionViewModel.ViewData
                val selectionData = data.selectionData
                // Null selection data means there is nothing new to show, so the whole block is
                // skipped and Unit is still returned.
                if (selectionData != null) {
                    val fragment = this.fragment
                    val viewData = fragment.viewModelLazy.value.viewData
                    val currentData = viewData.value
                    var clearedData: AccountSelectionViewModel.ViewData? = null
                    // When the view model holds no current data, null is passed on instead of a
                    // copy.
                    if (currentData != null) {
                        // Keep the current selection but drop the consumed selection data.
                        clearedData = AccountSelectionViewModel.ViewData(
                            null,
                            currentData.selectedAccount,
                            currentData.selectedId
                        )
                    }
                    viewData.o(clearedData)
                    // Own-account groups come first and disposed-account groups follow them,
                    // joined with list plus. Both are built with the same selectionData.
                    fragment.accountsSection.update(
                        fragment.createAccountGroups(
                            R.string.trading_account_picker_users_own_account_title,
                            selectionData.ownCustodies, selectionData.ownInvestmentAccounts, selectionData
                        ) + fragment.createAccountGroups(
                            R.string.trading_account_picker_disposed_account_title,
                            selectionData.disposedCustodies, selectionData.disposedInvestmentAccounts, selectionData
                        ),
                        true
                    )
                }
                return Unit
            }
            else -> {
                // The cast throws if this kind is invoked with anything other than CreationExtras.
                val extras = o as CreationExtras
                return AccountSelectionViewModel(
                    extras.createSavedStateHandle(),
                    fragment.args.custodies,
                    fragment.args.accounts
                )
            }
        }
    }
}
