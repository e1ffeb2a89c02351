/*
 * Renders the start page's to-pay card from ReminderViewModel's reminder state and view state.
 * startObserving attaches one observer to both LiveData, registers the result listener for the
 * to-pay sheet, and then starts a load; stopObserving removes both observers. buildItems either
 * hides the card or builds a single SwidgetToPayItem from a ToPayState. Taps go through
 * onToPayItemSelected to a payment transfer destination, and the dismissed flag keeps the card
 * hidden for the life of this swidget object.
 */
package se.belleto.calritix.oldstartpage.topay

import android.os.Bundle
import androidx.lifecycle.Observer
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferDestination
import se.belleto.calritix.core.navigation.paymentTransfer.PaymentTransferNavigation
import se.belleto.calritix.lib.reminders.model.DisplayableReminder
import se.belleto.calritix.oldstartpage.StartPageResultHandler
import se.belleto.calritix.oldstartpage.StartPageSwidgetsFragment
import se.belleto.calritix.lib.reminders.ui.ReminderViewModel
import se.belleto.calritix.oldstartpage.topay.items.SwidgetToPayItem
import se.belleto.calritix.swidgets.Swidget
import se.belleto.calritix.swidgets.ViewState
import se.belleto.calritix.swidgets.getViewModel
import se.belleto.calritix.swidgets.startIntent
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.utils.OakText

/**
 * What is left to pay or sign (rejected and unsigned payments, incoming e-invoices), each opening its list
 * of the payments; with the flag ACF_Swidget_ToPay one summing row opens [ToPayBottomSheet]. When the bank
 * says all is handled the card tells so until closed; with nothing to handle it takes no room.
 */
class SwidgetToPay : Swidget() {

    /**
     * This key matches the EINVOICE entry of the start page settings.
     */
    override val swidgetId = "EINVOICE"

    private val header = OakHeaderItem(title = OakText(R.string.to_pay_summary_title), itemId = HEADER_ID)

    /** Set when the customer closes the "all handled" note. */
    private var dismissed = false

    /**
     * The same observer serves both LiveData, so a change in either one rebuilds the whole card
     * from their current values.
     */
    private val observer = Observer<Any?> { buildItems() }

    private val viewModel: ReminderViewModel
        get() = action.getViewModel(ReminderViewModel::class.java)

    override fun buildItems() {
        val reminderState = viewModel.reminderState.value
        val viewState = viewModel.viewState.value
        val hasError = viewState == ViewState.Failed
        // For example, an empty reminder list with toPayComplete false counts as nothing to pay. A
        // null reminderState, before anything has loaded, does not count, so the card stays
        // visible during the first load.
        val nothingToPay = reminderState != null && reminderState.toPayReminders.isEmpty() && !reminderState.toPayComplete
        // A Failed view state keeps the card visible even when there is nothing to pay, so the
        // error can still be shown.
        if (dismissed || (nothingToPay && !hasError)) return notAvailable()
        setHeader(header)
        val state = ToPayState.ShowReminders(
            reminders = reminderState?.toPayReminders.orEmpty(),
            serverStatus = ToPayState.ServerStatus(reminderState?.toPayComplete == true),
            enhanceContent = featureFlags.isEnabled("ACF_Swidget_ToPay"),
            hasError = hasError,
            showProgressBar = viewState == ViewState.Loading,
        )
        SwidgetToPayItem(state, ITEM_ID, ToPayActionListener(::onToPayItemSelected), ::openToPaySheet, ::openToPaySheet, ::dismiss)
            .updateItem()
    }

    override fun startObserving() {
        viewModel.reminderState.observe(lifecycleOwner, observer)
        viewModel.viewState.observe(lifecycleOwner, observer)
        (action.fragment as? StartPageSwidgetsFragment)?.let {
            // Results sent under REQUEST_KEY_TO_PAY on the fragment's child manager go to
            // StartPageResultHandler; openToPaySheet shows the sheet on that same manager.
            it.childFragmentManager.setFragmentResultListener(REQUEST_KEY_TO_PAY, lifecycleOwner, StartPageResultHandler(it, 0))
        }
        // The load starts only after both observers are attached, so the Loading state and the
        // result both reach buildItems.
        viewModel.load()
    }

    override fun stopObserving() {
        viewModel.reminderState.removeObserver(observer)
        viewModel.viewState.removeObserver(observer)
    }

    /** Opens the payments' list that [reminder] names; [DisplayableReminder.Info] tries again or closes the note. */
    fun onToPayItemSelected(reminder: DisplayableReminder) {
        val context = action.context ?: return
        // An Info reminder returns without navigating: if the view state is Failed the tap
        // reloads, otherwise it dismisses the card. Any reminder type not named here opens the
        // approval list.
        val destination = when (reminder) {
            is DisplayableReminder.Info -> return if (viewModel.viewState.value == ViewState.Failed) viewModel.load() else dismiss()
            is DisplayableReminder.RejectedPaymentsOrTransfers -> PaymentTransferDestination.RejectedTransaction
            is DisplayableReminder.IncomingEInvoices -> PaymentTransferDestination.EInvoices
            else -> PaymentTransferDestination.ApproveList
        }
        action.startIntent(PaymentTransferNavigation.getIntent(context, destination))
    }

    private fun dismiss() {
        dismissed = true
        buildItems()
    }

    private fun openToPaySheet() {
        val reminderState = viewModel.reminderState.value ?: return
        ToPayBottomSheet().apply {
            arguments = Bundle().apply {
                // The reminders are copied into a new ArrayList because putParcelableArrayList
                // takes that type.
                putParcelableArrayList("requestKeyToPayItems", ArrayList(reminderState.toPayReminders))
                putString("requestEinvoiceSum", reminderState.eInvoiceSum)
            }
        }.show(action.fragment.childFragmentManager, "ToPayBottomSheet")
    }

    private companion object {
        const val HEADER_ID = 20L
        const val ITEM_ID = 21L
    }
}
