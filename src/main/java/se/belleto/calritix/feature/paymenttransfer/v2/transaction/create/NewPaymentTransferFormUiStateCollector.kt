/*
 * Renders each UI state from the view model onto the fragment's views: the accounts, the form
 * variant shown, the payment date options, the loading indicator, the information banners and the
 * default account switch. Every emission runs all handlers in a fixed order, and each handler sets
 * its views from the whole state. The order matters for the date option chips. An undetermined
 * form clears them in handleFormType, and handleSchedule then checks the chip for the current
 * schedule. Note field setup is shared with the fragment through its setMessageMaxLength extension
 * and its selectChip helper.
 */
package se.belleto.calritix.feature.paymenttransfer.v2.transaction.create

import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.core.view.isVisible
import kotlinx.coroutines.flow.FlowCollector
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.feature.paymenttransfer.extensions.findPeriodicityHolder
import se.belleto.calritix.feature.paymenttransfer.extensions.getOcrMaxLength
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.feature.paymenttransfer.v2.transaction.create.model.NewTransactionUiState
import se.belleto.calritix.feature.paymenttransfer.v2.transaction.create.model.PaymentReferenceChipVisibility
import se.belleto.calritix.feature.paymenttransfer.v2.transaction.create.model.TransactionFormType
import se.belleto.calritix.feature.paymenttransfer.v2.transaction.create.model.TransactionInformationMessage
import se.belleto.calritix.feature.paymenttransfer.v2.transaction.create.model.TransactionSchedule
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

class NewPaymentTransferFormUiStateCollector(
    private val context: NewPaymentTransferFormFragment
) : FlowCollector<NewTransactionUiState> {

    /**
     * Fetched on each use, so states that arrive after onDestroyView find null and change nothing.
     */
    private val binding get() = context.binding

    override suspend fun emit(value: NewTransactionUiState) {
        handleFromAccount(value)
        handleToRecipient(value)
        handleFormType(value)
        handleSchedule(value)
        handleIsLoading(value)
        handleInformationMessages(value)
        handleIsDefaultAccount(value)
    }

    private fun handleFromAccount(newTransactionUiState: NewTransactionUiState) {
        // A null sender leaves whatever the picker showed before untouched.
        newTransactionUiState.fromAccount?.let { account ->
            binding?.fromAccountPicker?.run {
                setLabelText(account.name)
                setValueText(account.displayValue())
                setSecondaryText(account.fullyFormattedNumber)
            }
        }
    }

    private fun handleToRecipient(newTransactionUiState: NewTransactionUiState) {
        newTransactionUiState.toRecipient?.let { account ->
            binding?.toAccountPicker?.run {
                setLabelText(account.name)
                // The value text is replaced only when it is non-empty, so a recipient without a
                // display value keeps the value text shown earlier.
                if (!account.displayValue().isNullOrEmpty()) {
                    setValueText(account.displayValue())
                }
                setSecondaryText(account.fullyFormattedNumber)
            }
        }
    }

    private fun handleFormType(newTransactionUiState: NewTransactionUiState) {
        when (val formType = newTransactionUiState.formType) {
            is TransactionFormType.Transfer -> {
                val isCorporate = formType.isCorporate

                binding?.let {
                    it.paymentTransferViewGroup.visibility = View.VISIBLE
                    it.chipRecurring.visibility = View.VISIBLE
                    it.referenceTypeChipView.visibility = View.GONE
                    // The note-to-self limit comes from the app-wide config. The recipient message
                    // limit set further down uses the form type's own isCorporate flag.
                    it.noteToSelfEditText.filters = arrayOf(
                        InputFilter.LengthFilter(
                            context.resources.getInteger(
                                if (AppConfigStore.get().isCorporate())
                                    R.integer.message_to_sender_corporate_max_input_transfer
                                else
                                    R.integer.message_to_sender_max_input_transfer
                            )
                        )
                    )
                    it.payDateHelpButton.setText(R.string.ptr_transfer_time)
                    it.toBePaidLabel.setText(R.string.ptr_to_be_transferred_label)

                    // Transfers hide the reference chips but still mark message as chosen, so the
                    // recipient note field is set up as a free-text message.
                    NewPaymentTransferFormFragment.selectChip(
                        it.referenceTypeChipGroup,
                        R.id.chip_reference_message
                    )
                    with(context) { it.setMessageMaxLength(isCorporate) }
                }
            }

            is TransactionFormType.Payment -> {
                val referenceChipVisibility = formType.chipVisibility

                binding?.let {
                    val referenceChipGroup = it.referenceTypeChipGroup
                    val referenceChipView = it.referenceTypeChipView

                    it.paymentTransferViewGroup.visibility = View.VISIBLE
                    it.chipRecurring.isVisible = false
                    it.payDateHelpButton.setText(R.string.ptr_transfer_time_payment)
                    it.toBePaidLabel.setText(R.string.ptr_to_be_paid_label)

                    // ALL shows the chip view and both reference chips. NONE hides only the
                    // enclosing chip view and leaves the chips' own visibility as it was.
                    when (referenceChipVisibility) {
                        PaymentReferenceChipVisibility.ALL -> {
                            referenceChipView.visibility = View.VISIBLE
                            it.chipReferenceMessage.visibility = View.VISIBLE
                            it.chipReferenceOcr.visibility = View.VISIBLE
                        }

                        PaymentReferenceChipVisibility.NONE -> referenceChipView.visibility =
                            View.GONE
                    }

                    val referenceType = formType.referenceType

                    // The reference type decides both which chip is checked and how the note field
                    // accepts input.
                    when (referenceType) {
                        ReferenceType.OCR -> {
                            NewPaymentTransferFormFragment.selectChip(
                                referenceChipGroup,
                                R.id.chip_reference_ocr
                            )

                            it.noteToRecipientLayout.hint = context.getString(R.string.ptr_ocr)
                            it.noteToRecipientEditText.apply {
                                // OCR references use the number input type, and the length limit
                                // is the integer resource that getOcrMaxLength selects.
                                inputType = InputType.TYPE_CLASS_NUMBER
                                filters = arrayOf(
                                    InputFilter.LengthFilter(
                                        this@NewPaymentTransferFormUiStateCollector.context.resources.getInteger(
                                            getOcrMaxLength()
                                        )
                                    )
                                )
                            }
                        }

                        ReferenceType.MESSAGE -> {
                            NewPaymentTransferFormFragment.selectChip(
                                referenceChipGroup,
                                R.id.chip_reference_message
                            )

                            // Payments always pass false here, so the message limit is the one
                            // getMessageMaxLength gives for the non-corporate case.
                            with(context) { it.setMessageMaxLength(isCorporate = false) }
                        }

                    }
                }
            }

            TransactionFormType.Undetermined -> {
                binding?.let {
                    // Hides the form body and clears both chip groups. The date option chips are
                    // checked again by handleSchedule during the same emission.
                    it.paymentTransferViewGroup.visibility = View.GONE
                    NewPaymentTransferFormFragment.selectChip(it.referenceTypeChipGroup, null)
                    NewPaymentTransferFormFragment.selectChip(it.paymentDateOptionChipGroup, null)
                }
            }
        }
    }

    private fun handleSchedule(newTransactionUiState: NewTransactionUiState) {
        when (val schedule = newTransactionUiState.schedule) {
            // Promptly has no date, so both the date row and the periodicity row are hidden.
            TransactionSchedule.Promptly -> {
                binding?.paymentDateOptionChipGroup?.let {
                    NewPaymentTransferFormFragment.selectChip(
                        it,
                        R.id.chip_as_soon_as_possible
                    )
                }

                binding?.transactionDateLayout?.isVisible = false
                binding?.periodicityLayout?.isVisible = false
            }

            is TransactionSchedule.OnSelectedDate -> {
                // A selected date shows only the date row; the periodicity row stays hidden.
                binding?.transactionDateLayout?.isVisible = true
                binding?.periodicityLayout?.isVisible = false

                binding?.transactionDateLayout?.setOakText(OakText(schedule.date))

                binding?.paymentDateOptionChipGroup?.let {
                    NewPaymentTransferFormFragment.selectChip(
                        it,
                        R.id.chip_select_date
                    )
                }
            }

            is TransactionSchedule.Recurring -> {
                binding?.transactionDateLayout?.isVisible = true
                binding?.periodicityLayout?.isVisible = true

                // findPeriodicityHolder maps the periodicity to the label resource shown on the
                // periodicity row.
                val periodicity = schedule.periodicity.findPeriodicityHolder()
                binding?.periodicityTextView?.setText(periodicity.label)

                binding?.transactionDateLayout?.setOakText(OakText(schedule.date))

                binding?.paymentDateOptionChipGroup?.let {
                    NewPaymentTransferFormFragment.selectChip(
                        it,
                        R.id.chip_recurring
                    )
                }
            }
        }
    }

    private fun handleIsLoading(newTransactionUiState: NewTransactionUiState) {
        // Follows isLoading on every state, so the indicator hides as soon as a state reports
        // loading has finished.
        binding?.loadingIndicator?.isVisible = newTransactionUiState.isLoading
    }

    private fun handleInformationMessages(newTransactionUiState: NewTransactionUiState) {
        binding?.let {
            // Each banner is visible exactly when its message is in the state's list, so a later
            // state without that message hides a banner shown earlier.
            it.iskAccountInformationBanner.isVisible =
                newTransactionUiState.informationMessages.contains(TransactionInformationMessage.ISK)
            it.sparkontoPlusFromInfoMessage.isVisible =
                newTransactionUiState.informationMessages.contains(TransactionInformationMessage.SPARKONTO_PLUS_FROM)
            it.sparkontoPlusToInfoMessage.isVisible =
                newTransactionUiState.informationMessages.contains(TransactionInformationMessage.SPARKONTO_PLUS_RECIPIENT)
        }
    }

    private fun handleIsDefaultAccount(newTransactionUiState: NewTransactionUiState) {
        // Hidden again by the first later state where isDefaultAccount is false.
        binding?.defaultAccountSwitch?.isVisible = newTransactionUiState.isDefaultAccount
    }


}
