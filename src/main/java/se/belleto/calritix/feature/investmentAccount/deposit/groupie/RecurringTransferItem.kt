/*
 * Binds a row with a checkbox and a periodicity picker for a recurring transfer. Each bind
 * attaches two forever-observers. The first is an AnswerSelectedAction on the view model's
 * liveData, given the checkbox and the picker. The second is an AdapterRefreshHandler on the user
 * data's periodicity, wrapping a ChipChoiceCallback for the picker. The closure in
 * releaseObservers records both removals, and bind and unbind each run it first. After
 * subscribing, bind refreshes the callback once, installs the checkbox listener, sets the checkbox
 * from isRecurring, and sets the picker's click handler.
 */
package se.belleto.calritix.feature.investmentAccount.deposit.groupie

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.Item
import com.xwray.groupie.ViewHolder
import listeners.CheckBoxChangeListener
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundList.ui.view.ToolbarNavigationListener
import se.belleto.calritix.feature.insurance.activity.common.ChipChoiceCallback
import se.belleto.calritix.feature.insurance.activity.quotes.vehicle2.viewmodel.AnswerSelectedAction
import se.belleto.calritix.feature.insurance.viewmodel.AdapterRefreshHandler
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositActivitySingleton
import se.belleto.calritix.feature.investmentAccount.deposit.model.InvestmentAccountDepositViewModel
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.selection.OakCheckBox

class RecurringTransferItem : Item<ViewHolder>() {
    /**
     * Removes both observers added by the last bind; it is null when none are attached.
     */
    private var releaseObservers: (() -> Unit)? = null
     override fun bind(viewHolder: ViewHolder, position: Int) {
        releaseObservers?.invoke()
        releaseObservers = null
        val rootView = viewHolder.itemView
        val context = rootView.context
        // Here isk is the singleton's userData, not its logic. Either lookup may be null, and the
        // matching observe call is then skipped.
        val isk = InvestmentAccountDepositActivitySingleton.getInstance(context)?.userData
        val vm = InvestmentAccountDepositViewModel.getInstance(context)

        val isChecked = vm?.liveData()
        val checkBox = rootView.findViewById<OakCheckBox>(R.id.checkboxId)
        val oakPickerPeriodicity = rootView.findViewById<OakPicker>(R.id.oakPickerId)
        // Built before the observers, so the same instance is wrapped by the periodicity observer
        // and refreshed directly below.
        val desiredCallback =  ChipChoiceCallback(8, isk, context, oakPickerPeriodicity)

        // The observers added here are removed again on the next bind or in unbind.
        val checkedObserver =
            AnswerSelectedAction(
                toggledIndex =  6,
                viewModel = vm,
                stateChangerView = checkBox,
                visibilityChangerView = oakPickerPeriodicity
            )
        isChecked?.observeForever(checkedObserver)

        val periodicity = isk?.periodicity
        val periodicityObserver = AdapterRefreshHandler(desiredCallback, 6)
        periodicity?.observeForever(periodicityObserver)
        // Captures these exact LiveData and observer instances, so the removal targets what this
        // bind subscribed.
        releaseObservers = {
            isChecked?.removeObserver(checkedObserver)
            periodicity?.removeObserver(periodicityObserver)
        }
        // Called after subscribing, so it runs even when periodicity is null and no periodicity
        // observer was added.
        desiredCallback.refresh()

        checkBox?.checkedChangeListener = CheckBoxChangeListener(7, isk, oakPickerPeriodicity)
        // Missing user data or an unset isRecurring counts as unchecked.
        val checked = isk?.isRecurring?.value ?: false
        checkBox.setChecked(checked)
        oakPickerPeriodicity?.let { InstrumentationCallbacks.setOnClickListenerCalled(it, ToolbarNavigationListener(this, 9)) }
    }
    /**
     * Detaches both observers before Groupie's own unbind, so they stop firing for a recycled
     * view.
     */
    override fun unbind(viewHolder: ViewHolder) {
        releaseObservers?.invoke()
        releaseObservers = null
        super.unbind(viewHolder)
    }
    override fun getLayout() = R.layout.item_recurring_transfer
}
