/*
 * Turns a popup-menu tap for one aggregated institute into an action. The update, manage and about
 * items pass the matching BankAction and the institute to onAction. The feedback item instead
 * opens the customer feedback screen itself, using the held context.
 */
package app.accounts.menu

import android.content.Context
import android.view.MenuItem
import android.widget.PopupMenu
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil
import se.belleto.calritix.core.datamodels.accounts.AggregatedInstitute
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.feature.accountmanager.account.overview.section.BankAction

class BankMenuItemClickListener(
    val context: Context,
    val onAction: (BankAction, AggregatedInstitute) -> Unit,
    val institute: AggregatedInstitute
) : PopupMenu.OnMenuItemClickListener {
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        when (menuItem.itemId) {
            R.id.menu_account_update -> onAction(BankAction.UPDATE, institute)
            R.id.menu_manage_bank -> onAction(BankAction.MANAGE, institute)
            R.id.menu_about_bank -> onAction(BankAction.OPEN_ABOUT_PAGE, institute)
            // Feedback does not go through onAction, so whoever supplied the callback is not told
            // about this tap.
            R.id.menu_feedback -> {
                context.startActivity(
                    CustomerFeedbackNavigation.createIntent(
                        context,
                        "ACCOUNTS_AND_CARDS_ACCOUNTS_IN_OTHER_BANKS",
                        "CSAT_CFM_AggregationService",
                        0,
                        ResourcesUtil.getString(R.string.ptr_other_bank_feedback_question),
                        true
                    )
                )
            }
        }
        // Returns true for every id, unmatched ones included, so each tap counts as handled.
        return true
    }
}
