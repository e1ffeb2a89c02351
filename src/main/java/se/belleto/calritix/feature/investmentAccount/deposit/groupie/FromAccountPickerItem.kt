/*
 * Binds a picker row that lets the user choose the account a deposit is taken from. On each bind
 * it gets user data and logic from InvestmentAccountDepositActivitySingleton, plus a view model
 * instance, for the view's context. It then sets the picker's default label and click handler, and
 * subscribes an AmountPresetSelectListener to the fromAccounts LiveData. The closure kept in
 * removeAccountsObserver pairs each subscription with its removal. If an account is already
 * selected, its name, formatted number and balance replace the default label.
 */
package se.belleto.calritix.feature.investmentAccount.deposit.groupie

import callbacks.PickerCallbacks
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositActivitySingleton
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositViewModel
import se.belleto.calritix.ui.picker.OakPicker

class FromAccountPickerItem : Item<ViewHolder>() {
    /**
     * Holds the removal for the single observer added by the last bind; it is null when nothing is
     * subscribed.
     */
    private var removeAccountsObserver: (() -> Unit)? = null

    override fun bind(viewHolder: ViewHolder, position: Int) {
        // Runs before any new subscription, so rebinding the same item never leaves the previous
        // listener attached to the LiveData.
        removeAccountsObserver?.invoke()
        removeAccountsObserver = null
        val rootView = viewHolder.itemView
        val context = rootView.context
        // Both lookups give null when no instance exists for this context. All later uses are
        // null-safe, so the row then skips the observer and the selected-account steps.
        val fromAccountsData = InvestmentAccountDepositActivitySingleton.getInstance(context)?.userData
        val isk = InvestmentAccountDepositActivitySingleton.getInstance(context)?.logic
        val vm = InvestmentAccountDepositViewModel.getInstance(context)

        rootView.findViewById<OakPicker>(R.id.oakPickerId).apply {
            setLabelText(rootView.context.getString(R.string.generic_select_account))
            InstrumentationCallbacks.setOnClickListenerCalled(this, PickerCallbacks(vm, this@FromAccountPickerItem, fromAccountsData, isk))
        }

        // observeForever is not tied to a lifecycle; the observer added here is removed on the next
        // bind or on unbind.
        fromAccountsData?.fromAccounts?.let { live ->
            AmountPresetSelectListener(0, fromAccountsData, rootView.findViewById(R.id.oakPickerId)).also { listener ->
                live.observeForever(listener)
                removeAccountsObserver = { live.removeObserver(listener) }
            }
        }
        // Runs after the default label is set, so a current selection replaces the generic
        // select-account text; with no selection the default stays.
        fromAccountsData?.selectedAccount?.value?.let { account ->
            rootView.findViewById<OakPicker>(R.id.oakPickerId).apply {
                setLabelText(account.getName())
                setSecondaryText(account.getFullyFormattedNumber())
                setValueText(account.balance)
            }
        }
    }
    /**
     * Releases the subscription before Groupie's own unbind, so the listener, which was given this
     * picker view, does not outlive the row.
     */
    override fun unbind(viewHolder: ViewHolder) {
        removeAccountsObserver?.invoke()
        removeAccountsObserver = null
        super.unbind(viewHolder)
    }

    override fun getLayout() = R.layout.item_from_account_picker
}
