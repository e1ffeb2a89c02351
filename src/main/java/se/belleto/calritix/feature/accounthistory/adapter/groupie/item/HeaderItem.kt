/*
 * Groupie item for the account activity header. It binds the account information view, shows
 * either a savings-goal panel with a quick-save button or a plain transfer button, and routes
 * clicks and expand changes to the AccountActivity listener. Its id is the header layout resource
 * id, so any two headers share one id. The expanded state lives in the mutable
 * isAccountInformationExpanded field. bind reads that field and the expand handler writes it, so a
 * later bind keeps what the user last chose.
 */
package se.belleto.calritix.feature.accounthistory.adapter.groupie.item

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.feature.accounthistory.AccountActivity
import se.belleto.calritix.feature.accounthistory.view.AccountInformationView
import se.belleto.calritix.feature.accounthistory.view.SavingsGoalAccountView
import se.belleto.calritix.ui.annotation.LocalUiComponent
import se.belleto.calritix.uicomponent.BelletoButton

@LocalUiComponent
data class HeaderItem(
    val isContextualButtonVisible: Boolean,
    var isAccountInformationExpanded: Boolean,
    val accountData: AccountData,
    val listener: AccountActivity?,
    val onInformationExpandedListener: ((Boolean) -> Unit)?
) : Item<ViewHolder>(R.layout.list_item_account_activity_header.toLong()) {

    /**
     * Updates the item's own expanded flag before forwarding to the optional outside listener. The
     * trailing Unit gives the lambda the type (Boolean) -> Unit.
     */
    private val informationExpandedHandler = { isExpanded: Boolean ->
        isAccountInformationExpanded = isExpanded
        onInformationExpandedListener?.invoke(isExpanded)
        Unit
    }

    override fun bind(viewHolder: ViewHolder, position: Int) = with(viewHolder.itemView) {
        val accountInformationView = findViewById<AccountInformationView>(R.id.list_item_account_activity_header_account_info)
        val transferButton = findViewById<BelletoButton>(R.id.list_item_account_activity_header_transfer_button)
        val savingsGoalAccountView = findViewById<SavingsGoalAccountView>(R.id.list_item_account_activity_header_savings_goal)

        // The second argument tells whether the account has delta information.
        accountInformationView.apply {
            bindAccount(accountData.account, accountData.account.delta != null)
            setAccountName(accountData.accountName)
            // The values are Android View visibility constants: 0 shows the context button and 8
            // removes it from the layout.
            headerView.setContextButtonVisibility(if (isContextualButtonVisible) 0 else 8)
            setVisibility(0)
            setExpanded(isAccountInformationExpanded)
        }

        transferButton.setVisibility(0)
        val goal = accountData.savingsGoal
        val savings = accountData.monthlySavings

        // The savings-goal panel needs both a goal and a monthly savings amount. If either is
        // null, the item falls back to the transfer layout, so a goal with no monthly savings
        // still shows the transfer text.
        if (goal != null && savings != null) {
            transferButton.setText(R.string.savings_goal_details_quick_save)
            savingsGoalAccountView.bindSavingsGoal(goal, savings)

            savingsGoalAccountView.setVisibility(0)
        } else {
            //Set button text for Transfer
            savingsGoalAccountView.setVisibility(8)
            transferButton.setText(CustomerTypeSpecificStringProvider.getString(R.string.contextualmenu_account_payment_transfer))
        }

        // Listeners are set on each bind so a recycled view gets this item's callbacks. With a
        // null listener the contextual click does nothing.
        findViewById<AccountInformationView>(R.id.list_item_account_activity_header_account_info)
            .apply {
                setContextualButtonListener { listener?.onContextualButtonClicked() }
                setOnInformationExpandedListener(informationExpandedHandler)
            }

        InstrumentationCallbacks.q(findViewById<BelletoButton>(R.id.list_item_account_activity_header_transfer_button)) {
            listener?.onTransferButtonClicked()
        }

        // Makes the whole row visible at the end of bind, after its children are set up.
        setVisibility(0)
    }

    override fun getLayout(): Int = R.layout.list_item_account_activity_header

    companion object {
        const val defaultValue = 0
    }
}
