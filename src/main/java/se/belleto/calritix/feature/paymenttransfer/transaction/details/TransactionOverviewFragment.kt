/*
 * Shows an existing payment or transfer for editing: amount, notes, reference type, accounts and
 * execution date. It also repeats failed requests, deletes, and opens dialogs and external links.
 * The view model's LiveData streams fill the views once the view exists. User input goes back to
 * the view model through the chip listeners, fragment results from pickers, sheets and dialogs,
 * and the date picker callback. The binding lives only between onViewCreated and onDestroyView, so
 * every access is null-checked. Chip listeners are attached only after observed data has checked
 * the chips, so checks driven by data never open pickers or sheets.
 */
package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.core.net.toUri
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.fragment.navArgs
import com.google.android.material.chip.ChipGroup
import com.google.android.material.snackbar.Snackbar
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setNavigation
import se.belleto.calritix.feature.paymenttransfer.accessibility.PaymentAccessibilityFragment
import se.belleto.calritix.feature.paymenttransfer.accessibility.setupAccessibility
import se.belleto.calritix.feature.paymenttransfer.common.model.PaymentTransferBottomSheetType
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEditTransactionDetailsBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.getDateLabel
import se.belleto.calritix.feature.paymenttransfer.extensions.getMessageMaxLength
import se.belleto.calritix.feature.paymenttransfer.extensions.getOcrMaxLength
import se.belleto.calritix.feature.paymenttransfer.extensions.removeNoneEntries
import se.belleto.calritix.feature.paymenttransfer.extensions.toMillis
import se.belleto.calritix.feature.paymenttransfer.form.model.PaymentApiOperation
import se.belleto.calritix.feature.paymenttransfer.form.model.SelectedDateChip
import se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel.EditTransactionViewModel
import se.belleto.calritix.feature.paymenttransfer.util.AmountTextWatcher
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.feature.paymenttransfer.util.TransactionErrorField
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.lib.payment.model.AccountInfo
import se.belleto.calritix.lib.payment.model.BaseAccount
import se.belleto.calritix.lib.payment.model.Recipient
import se.belleto.calritix.lib.payment.ui.extension.showDatePicker
import se.belleto.calritix.ui.alert.OakAlertType
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.TextInputLayoutOakErrorViewAdapter

/**
 * Transaction overview screen
 *
 */
class TransactionOverviewFragment : Fragment(R.layout.fragment_edit_transaction_details),
    ManagedFragment,
    ChipGroup.OnCheckedStateChangeListener,
    PaymentAccessibilityFragment {

    /**
     * Text restored from the saved Bundle. When non-null it replaces the matching formData value
     * in the observer, so recreation keeps what the user typed rather than the loaded value. These
     * fields are never cleared, so later formData emissions keep using them too.
     */
    private var savedPaymentAmount: String? = null
    private var savedNoteToSelf: String? = null
    private var savedNoteToRecipient: String? = null
    /**
     * Date string and millis from the last pick in this fragment. isDateUnchanged compares
     * transactionDate with the form's date, and showDatePicker reuses selectedDateMillis as the
     * start date and transactionDate as the lower bound.
     */
    var transactionDate: String? = null
    var selectedDateMillis: Long? = null
    /**
     * Becomes true after the first pick here and is never reset. It stops the DATE branch of the
     * formData observer from reopening the picker.
     */
    var dateSelected: Boolean = false

    private val navArgs by navArgs<TransactionOverviewFragmentArgs>()

    /**
     * The factory receives the navigation arguments, so the view model is built from the arguments
     * this screen was opened with and is scoped to this fragment.
     */
    val viewModel: EditTransactionViewModel by viewModels {
        EditTransactionViewModel.Factory(navArgs)
    }

    /**
     * Non-null only between onViewCreated and onDestroyView. Observers and result callbacks check
     * it because they can run when no view exists.
     */
    var binding: FragmentEditTransactionDetailsBinding? = null

    /**
     * Rebuilt on every call so the map points at the current binding's views. It is empty when
     * there is no view.
     */
    override fun getErrorViewMap(): Map<String, OakErrorView> = buildErrorViewMap()

    override fun setDividerVisible(isVisible: Boolean) {
        binding?.loadingIndicator?.isVisible = isVisible
    }

    /**
     * Serves both chip groups: the reference group, registered in the referenceData observer, and
     * the date option group, registered in selectDateChip. Ids are tested in the order OCR,
     * message, as soon as possible, select date, recurring, and the first match wins. Each group's
     * ids only match its own branches. After any branch the date hint is recomputed from the
     * recurring chip's current state.
     */
    override fun onCheckedChanged(group: ChipGroup, checkedIds: MutableList<Int>) {
        binding?.let { binding ->
            if (checkedIds.contains(R.id.chip_reference_ocr)) {
                binding.noteToRecipientLayout.hint = getString(R.string.ptr_ocr)
                binding.noteToRecipientLayout.helperText = getString(R.string.ptr_helper_text_ocr)
                // Only the switch to OCR clears the text. Input filters act only on newly entered
                // text, so without this a message typed earlier would stay in a digits-only field
                // longer than the OCR limit.
                binding.noteToRecipientEditText.text = null
                setOcrReferenceInput()
                viewModel.transactionData.referenceTypeSelected(ReferenceType.OCR)
            } else if (checkedIds.contains(R.id.chip_reference_message)) {
                binding.noteToRecipientLayout.hint = getString(R.string.generic_message)
                binding.noteToRecipientLayout.helperText = getString(R.string.ptr_helper_text_message)
                setMessageReferenceInput()
                viewModel.transactionData.referenceTypeSelected(ReferenceType.MESSAGE)
            } else if (checkedIds.contains(R.id.chip_as_soon_as_possible)) {
                // The as-soon-as-possible choice hides and empties both the date and the
                // periodicity fields before the view model drops the recurring date.
                this.binding?.apply {
                    transactionDateLayout.isVisible = false
                    chipAsSoonAsPossible.isChecked = true
                    transactionDateTextView.text = null
                    periodicityLayout.isVisible = false
                    periodicityTextView.text = null
                }
                viewModel.removeRecurringDate()
            } else if (checkedIds.contains(R.id.chip_select_date)) {
                binding.transactionDateLayout.isVisible = true
                // The picked date reaches the view model through the picker callback and
                // onDateSelected, not through this branch.
                showDatePicker(SelectedDateChip.DATE)
            } else if (checkedIds.contains(R.id.chip_recurring)) {
                // The sheet answers under the "RECURRING" result key, or with
                // "BottomSheetCancelled", and both are handled in onViewCreated.
                showRecurringBottomSheet()
            }
            binding.transactionDateLayout.hint = getDateLabel(binding.chipRecurring.isChecked)
        }
    }

    /**
     * Hides the general banner and clears field errors marked as dirty.
     */
    fun hideOptionalView() {
        binding?.generalErrorBanner?.isVisible = false
        clearDirtyErrorViews()
    }

    override fun navigateBack() {
        NavHostFragment.findNavController(this).popBackStack()
    }

    /**
     * Maps server error field names to the view that shows them. Several names share one view. For
     * example, TO_ACCOUNT, RECIPIENT_ID, PAYEE_ID and TYPE all go to toAccountPicker, and the four
     * reference names share a single adapter instance around noteToRecipientLayout.
     */
    override fun buildErrorViewMap(): Map<String, OakErrorView> {
        binding?.let { binding ->
            val noteToRecipientAdapter = TextInputLayoutOakErrorViewAdapter(binding.noteToRecipientLayout)
            return mapOf(
                TransactionErrorField.FROM_ACCOUNT_ID.getField() to binding.fromAccountPicker,
                TransactionErrorField.FROM_ACCOUNT.getField() to binding.fromAccountPicker,
                TransactionErrorField.TO_ACCOUNT.getField() to binding.toAccountPicker,
                TransactionErrorField.RECIPIENT_ID.getField() to binding.toAccountPicker,
                TransactionErrorField.PAYEE_ID.getField() to binding.toAccountPicker,
                TransactionErrorField.TYPE.getField() to binding.toAccountPicker,
                TransactionErrorField.AMOUNT.getField() to TextInputLayoutOakErrorViewAdapter(binding.amountLayout),
                TransactionErrorField.DATE.getField() to TextInputLayoutOakErrorViewAdapter(binding.transactionDateLayout),
                TransactionErrorField.NOTE.getField() to TextInputLayoutOakErrorViewAdapter(binding.noteToSelfLayout),
                TransactionErrorField.REFERENCE.getField() to noteToRecipientAdapter,
                TransactionErrorField.REFERENCE_TYPE.getField() to noteToRecipientAdapter,
                TransactionErrorField.REFERENCE_VALUE.getField() to noteToRecipientAdapter,
                TransactionErrorField.TRANSFER_NOTE_TO_RECIPIENT.getField() to noteToRecipientAdapter
            )
        }
        return mapOf()
    }

    /**
     * Pickers announce themselves. Any other error view gets accessibility focus itself if it is a
     * View, or on the EditText inside the wrapped TextInputLayout if it is an adapter. If neither
     * applies, nothing is focused.
     */
    override fun focusError(errorView: OakErrorView) {
        if (errorView is OakPicker) {
            errorView.announceFocus()
        } else {
            (errorView as? View ?: (errorView as? TextInputLayoutOakErrorViewAdapter)?.textInputLayout?.editText)?.let {
                it.requestAccessibilityFocus()
            }
        }
    }

    /**
     * Repeats the request recorded in lastOperation. The edit path reads the fields' current text,
     * so it sends what is on screen now. The e-invoice reload runs only when the response holds an
     * eInvoiceId and otherwise does nothing. Any other operation falls back to reloading the
     * transaction details.
     */
    override fun performPendingOperation() {
        binding?.let { binding ->
            val amount = binding.amountEditText.text.toString()
            val noteToRecipient = binding.noteToRecipientEditText.text.toString()
            val noteToSelf = binding.noteToSelfEditText.text.toString()
            val model = viewModel
            val link = model.link
            when (model.lastOperation) {
                PaymentApiOperation.GET_TRANSACTION_DETAILS -> model.loadTransactionDetails(link)
                PaymentApiOperation.GET_E_INVOICE_DETAILS -> {
                    model.paymentTransferResponse?.registeredPaymentTransfer?.eInvoiceId?.let {
                        model.loadEInvoiceDetails(it, model.eInvoiceLink)
                    }
                }
                PaymentApiOperation.DELETE_TRANSACTION -> model.deleteTransaction()
                PaymentApiOperation.EDIT_TRANSACTION_DETAILS ->
                    model.editTransaction(amount, noteToRecipient, noteToSelf, model.editLink)
                else -> model.loadTransactionDetails(link)
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so callbacks arriving later see null instead of views that are
        // being destroyed.
        binding = null
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        binding?.apply {
            // Stores the current text of the three editable fields under the companion keys.
            // onViewCreated reads them back into the saved fields.
            outState.putString(AMOUNT_FRAGMENT_KEY, amountEditText.text.toString())
            outState.putString(NOTE_SELF_TEXT_FRAGMENT_KEY, noteToSelfEditText.text.toString())
            outState.putString(NOTE_RECIPIENT_TEXT_FRAGMENT_KEY, noteToRecipientEditText.text.toString())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentEditTransactionDetailsBinding.bind(view)
        binding?.apply {
            toolbar.setNavigation(OakText(R.string.generic_change)) {
                navigateBack()
            }

            toolbar.inflateMenu(R.menu.transaction_overview_menu)
            // Delete is hidden for e-invoices. Save is shown only when no editData was passed.
            toolbar.menu.findItem(R.id.button_delete).isVisible = !navArgs.isEinvoice
            toolbar.menu.findItem(R.id.button_save).isVisible = navArgs.editData == null
            toolbar.setOnMenuItemClickListener(TransactionMenuClickListener(this@TransactionOverviewFragment))

            viewModel.formData.observe(viewLifecycleOwner) {
                if (it != null) {
                    // Each value is written to its view. For the three editable fields, text
                    // restored from saved state wins over the loaded value.
                    binding?.transactionDateTextView?.setText(it.getFormattedDate())
                    binding?.noteToRecipientEditText?.setText(savedNoteToRecipient ?: it.messageToRecipient)
                    binding?.noteToSelfEditText?.setText(savedNoteToSelf ?: it.messageToSelf)
                    binding?.amountEditText?.setText(savedPaymentAmount ?: it.amount)
                    binding?.toAccountPicker?.setLabelText(it.recipientName)
                    binding?.fromAccountPicker?.setLabelText(it.fromAccountName)
                    binding?.periodicityTextView?.setText(it.recurringDate)

                    if (it.dateChipSelection != null) {
                        when (it.dateChipSelection) {
                            SelectedDateChip.DATE -> {
                                // Without this flag, every formData emission with a DATE chip
                                // would reopen the picker. Once the user has picked a date in this
                                // fragment, or the payment has one, later emissions only update the chip.
                                if (!dateSelected && it.date == null) {
                                    showDatePicker(
                                        it.dateChipSelection,
                                        it.recurringDate
                                    )
                                }
                            }

                            SelectedDateChip.AS_SOON_AS_POSSIBLE, SelectedDateChip.RECURRING -> {
                                binding?.periodicityTextView?.setText(it.recurringDate)
                            }
                        }
                        // The chip is checked from observed data before the listener is attached, so
                        // data-driven checks never call onCheckedChanged (which would open the picker
                        // or bottom sheet again); the customer's own choices then reach it.
                        selectDateChip(it.dateChipSelection)
                    }
                }
            }

            viewModel.referenceData.observe(viewLifecycleOwner) {
                when (it.referenceType()) {
                    ReferenceType.MESSAGE -> {
                        // The chip is checked here before the listener is registered below. On the
                        // first emission this check does not reach onCheckedChanged, whose OCR
                        // branch would clear the loaded reference text. On later emissions the
                        // listener is already in place.
                        binding?.chipReferenceMessage?.isChecked = true
                        binding?.noteToRecipientLayout?.hint = getString(R.string.generic_message)
                        binding?.noteToRecipientLayout?.helperText = getString(R.string.ptr_helper_text_message)
                        setMessageReferenceInput()
                    }

                    ReferenceType.OCR -> {
                        binding?.chipReferenceOcr?.isChecked = true
                        binding?.noteToRecipientLayout?.hint = getString(R.string.ptr_ocr)
                        binding?.noteToRecipientLayout?.helperText = getString(R.string.ptr_helper_text_ocr)
                        setOcrReferenceInput()
                    }

                    else -> {
                        // With no known reference type, only the helper text is blanked. The chip,
                        // hint and input filters keep their previous state.
                        binding?.noteToRecipientLayout?.helperText = ""
                    }
                }
                binding?.referenceTypeChipGroup?.setOnCheckedStateChangeListener(this@TransactionOverviewFragment)
            }

            viewModel.dateWarningData.observe(viewLifecycleOwner) { warningDate ->
                warningDate?.let {
                    noEditInfoAttention.apply {
                        isVisible = true
                        setTitleText(OakText(it.date.orEmpty()))
                        setContentText(OakText(it.time.orEmpty()))
                    }
                }
            }

            viewModel.modalData.observe(viewLifecycleOwner) {
                handleModalDialog(dialogExtras = it)
            }

            navArgs.editData?.let { transaction ->
                noEditInfoAttention.apply {
                    isVisible = true
                    setTitleText(OakText(transaction.date.orEmpty()))
                    setContentText(OakText(transaction.time.orEmpty()))
                }
            }

            viewModel.errorData.observe(viewLifecycleOwner) {
                handle(it, OakAlertType.ERROR)
            }

            // Result keys must match the keys the sending dialog or sheet uses. Each bundle is
            // read with the same string as its request key.
            // Changed or deleted from a future payment's details: back past those details (which show it as it was)
            // to the upcoming payments.
            setFragmentResultListener("transactionDetailsDialogId") { _, _ ->
                if (!navArgs.isFutureTransaction ||
                    !NavHostFragment.findNavController(this@TransactionOverviewFragment).popBackStack(R.id.futurePaymentListFragment, false)
                ) navigateBack()
            }
            // Only a "POSITIVE" click type deletes. Any other result is ignored.
            setFragmentResultListener("transactionDeleteDialogId") { _, result ->
                if (result.getString(AlertDialogFragment.RESULT_CLICK_TYPE) == "POSITIVE") viewModel.deleteTransaction()
            }

            setFragmentResultListener("extraSelectedFromAccount") { _, result ->
                (result.getParcelableCompat<AccountInfo>(
                    "extraSelectedFromAccount"
                )?.getRecipient() as? BaseAccount)?.let {
                    viewModel.updateFromAccount(it)
                }
            }

            setFragmentResultListener("extraSelectedRecipient") { _, result ->
                result.getParcelableCompat<Recipient>(
                    "extraSelectedRecipient"
                )?.let {
                    viewModel.updateToRecipient(it)
                }
            }

            payDateHelpButton.setOakLinkClickListener {
                showPaydateDialog()
            }

            // Both tapping the field and its end icon open the recurrence sheet. The end icon
            // first empties the shown periodicity.
            periodicityTextView.setOnClickListener {
                showRecurringBottomSheet()
            }

            periodicityLayout.setEndIconOnClickListener {
                binding?.periodicityTextView?.setText(null, false)
                showRecurringBottomSheet()
            }

            fromAccountPicker.setOnClickListener {
                navigate(
                    TransactionOverviewFragmentDirections.actionTransactionOverviewFragmentToSelectFromAccount()
                )
            }

            toAccountPicker.setOnClickListener {
                navigate(
                    TransactionOverviewFragmentDirections.actionTransactionOverviewFragmentToSelectRecipient()
                )
            }

            transactionDateTextView.setOnClickListener {
                // Reopens the picker in recurring mode when the recurring chip is checked,
                // otherwise in plain date mode.
                showDatePicker(
                    if (chipRecurring.isChecked) SelectedDateChip.RECURRING else SelectedDateChip.DATE
                )
            }

            amountEditText.addTextChangedListener(AmountTextWatcher(amountEditText))
        }

        // The key must match the one showRecurringBottomSheet passes to the sheet. The returned
        // periodicity string goes to updateDate.
        setFragmentResultListener("RECURRING") { _, result ->
            result.getString("RECURRING")?.let {
                viewModel.updateDate(periodicy = it)
            }
        }

        // Dismissing the recurrence sheet without a choice makes the view model fall back to the
        // start date.
        setFragmentResultListener(
            "BottomSheetCancelled"
        ) { _, _ ->
            viewModel.useStartDate()
        }

        setFragmentResultListener("dialogExternalBrowserNavigation") { _, result ->
            result.getParcelableCompat<AppApiDialogExtra>(
                "dialogExternalBrowserNavigation"
            )?.let {
                // Opens the link with ACTION_VIEW. A missing handler is reported by tryStartIntent
                // rather than crashing.
                tryStartIntent(Intent(Intent.ACTION_VIEW).apply {
                    data = Uri.parse(it.link)
                })
            }
        }

        setFragmentResultListener("dialogExternalAppNavigation") { _, result ->
            result.getParcelableCompat<AppApiDialogExtra>(
                "dialogExternalAppNavigation"
            )?.let {
                // Uses the action and link from the dialog. When launchAppstore is set and
                // marketLaunchUrl is present, the market URL replaces the link, so the store opens
                // instead of the app link.
                val intent: Intent = Intent().apply {
                    action = it.action
                    data = it.link.toUri()
                    if (it.launchAppstore && it.marketLaunchUrl != null) {
                        data = it.marketLaunchUrl.toUri()
                    }
                }
                tryStartIntent(intent)
            }
        }

        // Restored after the observers are registered but before any emission reaches them.
        // LiveData delivers only once the view lifecycle is started, which is after onViewCreated
        // returns, so the first formData pass already sees the saved text.
        savedInstanceState?.let {
            savedPaymentAmount = it.getString(AMOUNT_FRAGMENT_KEY)
            savedNoteToSelf = it.getString(NOTE_SELF_TEXT_FRAGMENT_KEY)
            savedNoteToRecipient = it.getString(NOTE_RECIPIENT_TEXT_FRAGMENT_KEY)
        }

        binding?.apply {
            amountLayout.setupAccessibility()
            noteToRecipientLayout.setupAccessibility()
            transactionDateLayout.setupAccessibility()
            noteToRecipientLayout.setupAccessibility()
            transactionDateLayout.setupAccessibility()
            editFieldContainer.applyWindowInsets()
        }
    }

    /**
     * If no activity can handle the intent, a long snackbar is shown on the toolbar. The snackbar
     * appears only when the view still exists.
     */
    private fun tryStartIntent(appIntent: Intent) {
        try {
            startActivity(appIntent)
        } catch (exception: ActivityNotFoundException) {
            binding?.toolbar?.let {
                Snackbar.make(
                    it,
                    getString(R.string.error_no_app_to_handle_action),
                    Snackbar.LENGTH_LONG
                ).show()
            }
        }
    }

    /**
     * True only when Convert.isSameDate reports the last pick and the form's date as the same and
     * a periodic date is selected.
     */
    fun isDateUnchanged(): Boolean {
        return Convert.isSameDate(transactionDate, viewModel.formData.value?.date) &&
                viewModel.isPeriodicDateSelected()
    }

    /**
     * The start date is the last pick here when isDateUnchanged holds, otherwise the view model's
     * periodic date in millis. Past dates and a lower bound of transactionDate are allowed only
     * when a periodic date is selected. The callback records the pick before forwarding it.
     */
    fun showDatePicker(chip: SelectedDateChip, periodicityDate: String? = null) {
        parentFragmentManager.showDatePicker(
            title = R.string.generic_select_date,
            dateAfterInMillis = if (isDateUnchanged()) {
                selectedDateMillis
            } else {
                viewModel.transactionData.getPeriodicDate()?.toMillis()
            },
            isPastDateAllowed = viewModel.isPeriodicDateSelected(),
            dateBegInMillis = if (viewModel.isPeriodicDateSelected()) {
                transactionDate
            } else {
                null
            }
        ) { date ->
            val dateMillis = date.toMillis()
            // Must be set before onDateSelected, because selectDate can trigger a formData
            // emission with the DATE chip that would otherwise reopen the picker.
            dateSelected = true
            transactionDate = date
            selectedDateMillis = dateMillis
            onDateSelected(date, dateMillis)
        }
    }

    /**
     * Forwards only when both values are non-null. The chip and periodicity come from the view
     * model's transaction data, not from the picker's chip argument.
     */
    fun onDateSelected(date: String?, dateMillis: Long?) {
        if (dateMillis != null && date != null) {
            viewModel.selectDate(
                dateMillis,
                date,
                viewModel.transactionData.getSelectedDateChip(),
                viewModel.transactionData.transactionPeriodicity()
            )
        }
    }

    private fun selectDateChip(chip: SelectedDateChip, addListener: Boolean = true) {
        binding?.let { binding ->
            binding.chipRecurring.isVisible = viewModel.transactionData.getPaymentType() == "TRANSFER"
            // The listener is removed before the programmatic check so it does not call
            // onCheckedChanged and reopen a picker or sheet. It is reattached afterwards unless
            // addListener is false, and only the default true is used here.
            binding.paymentDateOptionChipGroup.setOnCheckedStateChangeListener(null)
            when (chip) {
                SelectedDateChip.DATE -> binding.chipSelectDate.isChecked = true
                SelectedDateChip.RECURRING -> binding.chipRecurring.isChecked = true
                SelectedDateChip.AS_SOON_AS_POSSIBLE -> binding.chipAsSoonAsPossible.isChecked = true
            }
            binding.transactionDateLayout.hint = getDateLabel(binding.chipRecurring.isChecked)
            if (addListener) {
                this.binding?.paymentDateOptionChipGroup?.setOnCheckedStateChangeListener(this)
            }
        }
    }

    /**
     * Passes the current periodicity and the options without their none entries. The key
     * "RECURRING" is the result key listened for in onViewCreated.
     */
    private fun showRecurringBottomSheet() {
        navigate(
            TransactionOverviewFragmentDirections.actionTransactionOverviewFragmentToPaymentTransferRecurringTransactionBottomSheet(
                PaymentTransferBottomSheetType(
                    key = "RECURRING",
                    periodicity = viewModel.transactionData.transactionPeriodicity(),
                    periodicities = viewModel.recurringOptions.value.removeNoneEntries()
                )
            )
        )
    }

    private fun setMessageReferenceInput() {
        binding?.apply {
            noteToRecipientEditText.apply {
                inputType = InputType.TYPE_CLASS_TEXT
                // Filters are replaced, not added to, so an OCR length filter from an earlier
                // switch cannot stay. Afterwards the array holds exactly one LengthFilter.
                filters = arrayOf<InputFilter>() // Clear current filters
                filters += InputFilter.LengthFilter(getMaxMessageLength())
            }
            noteToRecipientLayout.hint = getString(R.string.generic_message)
        }
    }

    private fun setOcrReferenceInput() {
        binding?.apply {
            noteToRecipientEditText.apply {
                inputType = InputType.TYPE_CLASS_NUMBER
                filters = arrayOf<InputFilter>() // Clear current filters
                // getOcrMaxLength returns an integer resource id, which is resolved here to the
                // allowed digit count.
                filters += InputFilter.LengthFilter(
                    this@TransactionOverviewFragment.resources.getInteger(getOcrMaxLength())
                )
            }
            noteToRecipientLayout.hint = getString(R.string.ptr_ocr)
        }
    }

    /**
     * For type "PAYMENT" the limit comes from the corporate or the regular resource, depending on
     * the app config. For other types it depends on whether the recipient is a BaseAccount.
     */
    private fun getMaxMessageLength(): Int {
        return if (viewModel.transactionData.getPaymentType() == "PAYMENT") {
            resources.getInteger(
                if (AppConfigStore.getInstance().isCorporate()) {
                    R.integer.message_to_recipient_corporate_max_input_payment_message
                } else {
                    R.integer.message_to_recipient_max_input_payment_message
                }
            )
        } else {
            viewModel.transactionData.getRecipient().let {
                val isFSC = it is BaseAccount
                resources.getInteger(getMessageMaxLength(isFSC))
            }
        }
    }

    private fun showPaydateDialog() {
        navigate(
            TransactionOverviewFragmentDirections.actionTransactionOverviewFragmentToPaymentTransferPaydateDialog()
        )
    }

    /**
     * ACTION levels open the modal bottom sheet. ALERT with TYPE_APP_EXTERNAL opens the app
     * navigation dialog, which carries the action and app store fields read by the
     * "dialogExternalAppNavigation" listener. Other alerts open the browser dialog with only link
     * and texts. Every other level opens the modal alert dialog. Null texts become empty strings.
     */
    private fun handleModalDialog(dialogExtras: ModalDialogExtras) {
        when (dialogExtras.modalLevel) {
            ModalLevel.ACTION -> {
                navigate(
                    ModalBottomSheetDirections.actionGlobalModalBottomSheet(
                        modalDialogExtras = dialogExtras
                    )
                )
            }
            ModalLevel.ALERT -> {
                if (dialogExtras.type == TYPE_APP_EXTERNAL) {
                    navigate(
                        TransactionOverviewFragmentDirections.actionTransactionOverviewFragmentToDialogExternalAppNavigation(
                            appApiDialogExtra = AppApiDialogExtra(
                                link = dialogExtras.link ?: "",
                                title = OakText(dialogExtras.title ?: ""),
                                body = OakRichText(dialogExtras.body ?: ""),
                                primaryLink = OakText(dialogExtras.primaryLink ?: ""),
                                secondaryLink = dialogExtras.secondaryLink?.let { OakText(it) },
                                action = dialogExtras.action,
                                launchAppstore = dialogExtras.openInAppstore == true,
                                marketLaunchUrl = dialogExtras.openInMarket,
                                promptAppStore = dialogExtras.promptAppStore == true
                            )
                        )
                    )
                } else {
                    navigate(
                        TransactionOverviewFragmentDirections.actionTransactionTransferOverviewFragmentToDialogExternalNavigation(
                            appApiDialogExtra = AppApiDialogExtra(
                                link = dialogExtras.link ?: "",
                                title = OakText(dialogExtras.title ?: ""),
                                body = OakRichText(dialogExtras.body ?: ""),
                                primaryLink = OakText(dialogExtras.primaryLink ?: ""),
                                secondaryLink = dialogExtras.secondaryLink?.let { OakText(it) }
                            )
                        )
                    )
                }
            }
            else -> {
                navigate(
                    ModalDialogFragmentDirections.actionGlobalModalAlertDialogFragment(
                        modalDialogExtras = dialogExtras
                    )
                )
            }
        }
    }

    /**
     * Bundle keys for typed text, written in onSaveInstanceState and read in onViewCreated.
     */
    companion object {
        private const val AMOUNT_FRAGMENT_KEY = "SavedPaymentTransferAmount"
        private const val NOTE_SELF_TEXT_FRAGMENT_KEY = "SavedNoteToSelf"
        private const val NOTE_RECIPIENT_TEXT_FRAGMENT_KEY = "SavedNoteToRecipient"
    }
}
