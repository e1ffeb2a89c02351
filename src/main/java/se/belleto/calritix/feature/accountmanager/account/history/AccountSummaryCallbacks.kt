/*
 * Forwards the account summary screen's callbacks to its fragment. Results from launched
 * activities and refresh requests both call refreshSummary, each tab gets its label from
 * AccountSummaryTabs by position, and toolbar menu clicks become Action values sent to the
 * fragment's accountViewModel. The class keeps no state of its own beyond the fragment, so one
 * instance can serve all four listener roles at once.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.app.Activity
import android.view.MenuItem
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.Action
import se.belleto.calritix.lib.payment.account.RefreshListener

class AccountSummaryCallbacks(
        val fragment: AccountSummaryFragment
) : TabLayoutMediator.TabConfigurationStrategy, Toolbar.OnMenuItemClickListener, RefreshListener, ActivityResultCallback<ActivityResult> {

    override fun onActivityResult(result: ActivityResult) {
        // Reload the summary when the launched screen reports OK or a custom result
        when (result.resultCode) {
            // Only these two exact codes reload. RESULT_CANCELED and any user code above
            // RESULT_FIRST_USER leave the summary as it is.
            Activity.RESULT_FIRST_USER, Activity.RESULT_OK -> fragment.refreshSummary()
        }
    }

    override fun refresh() {
        fragment.refreshSummary()
    }

    override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
        // Tabs are labelled in the declaration order of AccountSummaryTabs, so position must stay
        // below its entry count or entries[position] throws.
        tab.setText(fragment.getText(AccountSummaryTabs.entries[position].tabName))
    }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        // apply exposes the fragment's accountViewModel. Because apply is inline, each return true
        // leaves onMenuItemClick itself and marks the click as handled.
        fragment.apply {
            when (item.itemId) {
                R.id.menu_change_account_name -> {
                    accountViewModel.onAction(Action.ContextMenuClickChangeAccountName)
                    return true
                }
                R.id.menu_create_savings_goal -> {
                    accountViewModel.onAction(Action.ContextMenuClickOpenSavingsGoal)
                    return true
                }
                R.id.menu_change_savings_goal -> {
                    accountViewModel.onAction(Action.ContextMenuClickChangeSavingsGoal)
                    return true
                }
                R.id.menu_remove_savings_goal -> {
                    accountViewModel.onAction(Action.ContextMenuClickRemoveSavingsGoal)
                    return true
                }
                R.id.menu_future_payment_transfers -> {
                    accountViewModel.onAction(Action.ContextMenuClickFuturePayment)
                    return true
                }
                R.id.menu_quick_balance -> {
                    accountViewModel.onAction(Action.ContextMenuClickQuickBalance)
                    return true
                }
                R.id.menu_search_transactions -> {
                    accountViewModel.onAction(Action.SearchTransaction)
                    return true
                }
            }
        }

        // Unknown item ids fall through to false, so the click is reported as not handled and
        // other handlers can take it.
        return false
    }

}
