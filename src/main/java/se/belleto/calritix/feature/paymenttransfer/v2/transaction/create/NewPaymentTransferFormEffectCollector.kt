/*
 * Turns one-off effects from the form's view model into navigation, dialogs, field updates and the
 * invoice scanner launch on the owning fragment. The fragment collects the effect flow on its view
 * lifecycle scope with a new instance of this class for each view, so effects are handled one at a
 * time, in the order they are emitted. Results come back in two ways. The date picker dispatches
 * an action to the view model. The account pickers and the recurring sheet reply through fragment
 * result listeners that the fragment registers.
 */
package se.belleto.calritix.feature.paymenttransfer.v2.transaction.create

import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.paymenttransfer.common.model.PaymentTransferBottomSheetType
import se.belleto.calritix.feature.paymenttransfer.extensions.removeNoneEntries
import se.belleto.calritix.feature.paymenttransfer.extensions.showPaymentDateHelp
import se.belleto.calritix.lib.payment.ui.extension.showDatePicker

class NewPaymentTransferFormEffectCollector(
    private val context: NewPaymentTransferFormFragment
) : FlowCollector<NewTransactionEffect> {

    /**
     * Read through a getter on every access, so once the fragment nulls its binding in
     * onDestroyView, the field updates below do nothing instead of touching a destroyed view.
     */
    private val binding get() = context.binding

    private val invoiceScannerLauncher by lazy {
        context.invoiceScannerLauncher
    }


    override suspend fun emit(value: NewTransactionEffect) {
        when (value) {
            is NewTransactionEffect.OpenFromAccountPicker -> {
                // Both pickers receive the current sender and recipient. The chosen account comes
                // back through the fragment result keys the fragment listens on.
                context.navigateTo(
                    destination = NewPaymentTransferFormFragmentDirections.toFromAccountList(
                        selectedAccountUuid = value.fromAccount,
                        recipientAccountUuid = value.recipientAccount,
                    )
                )
            }

            is NewTransactionEffect.OpenRecipientAccountPicker -> {
                context.navigateTo(
                    destination = NewPaymentTransferFormFragmentDirections.toRecipientAccountList(
                        selectedAccountUuid = value.fromAccount,
                        recipientAccountUuid = value.recipientAccount,
                    )
                )
            }

            is NewTransactionEffect.ShowRecurringTransferBottomSheet -> {
                // The "RECURRING" type name matches the fragment result key and bundle key the
                // fragment reads back, so the chosen periodicity returns as a ScheduleSelected
                // action.
                val type = PaymentTransferBottomSheetType(
                    "RECURRING",
                    value.title,
                    removeNoneEntries(value.options)
                )

                context.navigateTo(
                    destination = NewPaymentTransferFormFragmentDirections.toTransferRecurringBottomSheet(
                        paymentTransferBottomSheetType = type
                    )
                )
            }

            is NewTransactionEffect.ShowDatePickerCalendar -> {
                // The chosen date goes back to the view model together with the config's type, and
                // the picker's second callback argument is ignored. A null config opens the picker
                // with no preselected date and dispatches a null type.
                context.parentFragmentManager.showDatePicker(
                    patternRes = R.string.ptr_from_date,
                    selectedDate = value.config?.date,
                    maxDateNow = false,
                    minDate = null,
                    select = { date, _ ->
                        context.vm.dispatch(NewTransactionAction.DateSelected(date, value.config?.type))
                    }
                )
            }

            is NewTransactionEffect.ShowScannedResult -> {
                binding?.let {
                    // Empty scanned values leave whatever the user already typed in place.
                    if (value.amount.isNotEmpty()) it.amountEditText.setText(value.amount)
                    if (value.noteToRecipient.isNotEmpty()) it.noteToRecipientEditText.setText(value.noteToRecipient)
                }
            }

            is NewTransactionEffect.ShowPayDateHelp -> {
                context.showPaymentDateHelp(value.helpText)
            }

            NewTransactionEffect.ClearNoteToRecipient -> {
                binding?.noteToRecipientEditText?.setText(R.string.empty_label)
            }

            NewTransactionEffect.ShowInvoiceScanner -> {
                val invoiceScannerIntent = Navigator.createIntent(
                    context.requireContext(),
                    "se.belleto.calritix.feature.invoice.scanner.InvoiceScannerActivity"
                )
                // The scanner's result is handled by the ActivityResultHandler that the fragment
                // registered with this launcher, not by this collector.
                invoiceScannerLauncher.launch(invoiceScannerIntent)
            }
        }
    }

}
