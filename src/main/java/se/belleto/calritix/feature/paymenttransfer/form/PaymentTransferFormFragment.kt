/*
 * Drives a payment or transfer form: the user picks a from account and a recipient, enters an
 * amount, a reference (OCR number or message) and a note to self, and chooses when to pay (as soon
 * as possible, on a date, or recurring). The view model owns the form data; this fragment observes
 * its payment type and recipient LiveData, rebinds the matching views, and writes user input back
 * into the view model's formData. Pickers and bottom sheets are reached by navigation, and their
 * choices return through fragment result listeners registered in onViewCreated. Chip selections
 * are handled centrally in onCheckedChanged, and after each rebind the form is validated again so
 * the view model can publish a fresh validation result.
 */
package se.belleto.calritix.feature.paymenttransfer.form

import android.os.Bundle
import android.text.InputFilter.LengthFilter
import android.text.InputType.TYPE_CLASS_NUMBER
import android.text.InputType.TYPE_CLASS_TEXT
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.navArgs
import com.google.android.material.chip.ChipGroup
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setNavigation
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.paymenttransfer.accessibility.PaymentAccessibilityFragment
import se.belleto.calritix.feature.paymenttransfer.accessibility.setupAccessibility
import se.belleto.calritix.feature.paymenttransfer.accessibility.RecipientContentDescription
import se.belleto.calritix.feature.paymenttransfer.common.model.PaymentTransferBottomSheetType
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentPaymentTransferFormBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.makeAccessible
import se.belleto.calritix.feature.paymenttransfer.extensions.toMillis
import se.belleto.calritix.feature.paymenttransfer.extensions.bindChipGroup
import se.belleto.calritix.feature.paymenttransfer.extensions.setupEditText
import se.belleto.calritix.feature.paymenttransfer.extensions.getDateLabel
import se.belleto.calritix.feature.paymenttransfer.extensions.getMessageMaxLength
import se.belleto.calritix.feature.paymenttransfer.extensions.getOcrMaxLength
import se.belleto.calritix.feature.paymenttransfer.extensions.isIskAccount
import se.belleto.calritix.feature.paymenttransfer.extensions.areBothIskAccounts
import se.belleto.calritix.feature.paymenttransfer.extensions.findPeriodicityHolder
import se.belleto.calritix.feature.paymenttransfer.extensions.removeNoneEntries
import se.belleto.calritix.feature.paymenttransfer.extensions.validatePaymentTransfer
import se.belleto.calritix.feature.paymenttransfer.form.model.PaymentApiOperation
import se.belleto.calritix.feature.paymenttransfer.form.model.PaymentTransferFormData
import se.belleto.calritix.feature.paymenttransfer.form.model.SelectedDateChip
import se.belleto.calritix.feature.paymenttransfer.form.viewmodel.PaymentTransferFormViewModel
import se.belleto.calritix.feature.paymenttransfer.util.AmountTextWatcher
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.feature.paymenttransfer.util.TransactionErrorField
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityFocus
import se.belleto.calritix.lib.accessibility.extensions.setAccessibilityHeading
import se.belleto.calritix.lib.payment.model.AccountInfo
import se.belleto.calritix.lib.payment.model.BaseAccount
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.lib.payment.model.Recipient
import se.belleto.calritix.lib.payment.ui.extension.showDatePicker
import se.belleto.calritix.ui.alert.OakAlertType
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.picker.OakPicker
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.TextInputLayoutOakErrorViewAdapter

/**
 * Hosts the form screen and acts as the checked-state listener for both the payment date chip
 * group and the reference type chip group, so one callback serves two groups.
 */
class PaymentTransferFormFragment : Fragment(R.layout.fragment_payment_transfer_form),
    ChipGroup.OnCheckedStateChangeListener,
    ManagedFragment,
    PaymentAccessibilityFragment {

    /**
     * Non-null only between onViewCreated and onDestroyView; every access goes through a safe call
     * so callbacks arriving without a view do nothing.
     */
    var binding: FragmentPaymentTransferFormBinding? = null

    /**
     * The factory lambda runs lazily on first access, so args, although declared below, is already
     * resolvable when the view model is first built.
     */
    val viewModel: PaymentTransferFormViewModel by viewModels {
        PaymentTransferFormViewModel.Factory(args)
    }
    private val args: PaymentTransferFormFragmentArgs by navArgs()
    private val accountPickerLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {}

    /**
     * Saved and restored across recreation; it is set to true when an ISK from account forces the
     * date chip and back to false when the date selection is reset.
     */
    private var isDateChipActive: Boolean = false
    private var isFromScanner: Boolean = false
    private var isRefreshing: Boolean = false

    /**
     * Each call carries the checked ids of the group that changed, and the branches are tested in
     * order: date chips first, then reference chips, so at most one branch runs per call.
     */
    override fun onCheckedChanged(group: ChipGroup, checkedIds: MutableList<Int>) {
        binding?.apply {
            val noteToRecipientEditText = noteToRecipientEditText
            val noteToRecipientLayout = noteToRecipientLayout
            val transactionDateString = transactionDateTextView.text.toString()
            // The date field's label follows the recurring chip, so it changes whenever any chip
            // in the date group changes.
            transactionDateLayout.setHint(getDateLabel(chipRecurring.isChecked))

            // If date chip is checked, open date picker
            if (checkedIds.contains(R.id.chip_select_date)) {

                // If no date has been chosen yet, show date picker
                if (transactionDateString.isEmpty())
                    // An already chosen date is kept; the picker opens only while the date field
                    // is still empty.
                    showFromDatePicker()

                // Hide periodicity
                periodicityLayout.visibility = View.GONE

                // Null periodicity
                periodicityTextView.text = null
                // A single date excludes recurrence, so the periodicity is cleared in the view
                // model as well as in the view.
                viewModel.updatePeriodicity(null)
                viewModel.selectDateChip(SelectedDateChip.DATE)

            } else if (checkedIds.contains(R.id.chip_recurring)) {
                // If checked is date recurring then open periodicity bottom sheet
                showRecurringBottomSheet()
                // The choice is recorded at once; the bottom sheet's outcome later arrives through
                // the RECURRING or BOTTOM_SHEET_CANCELLED result listeners.
                viewModel.selectDateChip(SelectedDateChip.RECURRING)

            } else if (checkedIds.contains(R.id.chip_as_soon_as_possible)) {
                // Normal asap payment
                resetDateSelection()
                // resetDateSelection clears date and periodicity in both view and view model
                // before the chip choice is stored.
                viewModel.selectDateChip(SelectedDateChip.AS_SOON_AS_POSSIBLE)

            } else if (checkedIds.contains(R.id.chip_reference_ocr)) {
                // Store selected reference type
                viewModel.updateSelectedReference(ReferenceType.OCR)

                // Update hint text
                noteToRecipientLayout.hint =
                    getString(R.string.ptr_ocr)
                // Existing LengthFilters are stripped before the OCR limit is appended, so exactly
                // one length limit applies instead of the smallest of several.
                noteToRecipientLayout.helperText =
                    getString(R.string.ptr_helper_text_ocr)

                // Update input type
                noteToRecipientEditText.inputType = TYPE_CLASS_NUMBER

                // Add ocr length filter
                noteToRecipientEditText.filters =
                    noteToRecipientEditText.filters.filterNot { it is LengthFilter }.toTypedArray() +
                        LengthFilter(resources.getInteger(getOcrMaxLength()))
                // Text typed as a message is dropped because the field now accepts numbers only
                // and has a new length limit.
                this@PaymentTransferFormFragment.binding?.noteToRecipientEditText?.text = null

            } else if (checkedIds.contains(R.id.chip_reference_message)) {
                // Store selected reference type
                viewModel.updateSelectedReference(ReferenceType.MESSAGE)

                // Update hint text
                noteToRecipientLayout.hint = getString(R.string.generic_message)
                // The message branch keeps the typed text and only swaps the hint, input type and
                // length limit, which comes from getMaxMessageLength.
                noteToRecipientLayout.helperText = getString(R.string.ptr_helper_text_message)

                // Update input type
                noteToRecipientEditText.inputType = TYPE_CLASS_TEXT

                // Add message length filter
                noteToRecipientEditText.filters =
                    noteToRecipientEditText.filters.filterNot { it is LengthFilter }.toTypedArray() +
                        LengthFilter(getMaxMessageLength())
            }
        }
    }

    /**
     * This override drives the loading indicator's visibility rather than a divider.
     */
    override fun setDividerVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * Hides the general error banner and then prunes errors, used at the end of
     * updateMessageFields before validation runs again.
     */
    fun hideOptionalLayout() {
        binding?.apply {
            generalErrorBanner?.visibility = View.GONE
        }
        pruneErrors()
    }

    /**
     * Returns the form to the as-soon-as-possible state: date and periodicity views are hidden and
     * emptied, and from date, from date string and periodicity are nulled in the view model.
     */
    fun resetDateSelection() {
        binding?.apply {
            transactionDateLayout.visibility = View.GONE
            chipAsSoonAsPossible.isChecked = true
            transactionDateTextView.text = null
            periodicityLayout.visibility = View.GONE
            periodicityTextView.text = null
        }
        isDateChipActive = false
        viewModel.run {
            updateFromDate(null)
            updateFromDateString(null)
            updatePeriodicity(null)
        }
    }

    /**
     * With clearInputFields false the reference and amount survive (as when a new recipient is
     * chosen); the note to self and date selection are always reset.
     */
    fun resetFields(clearInputFields: Boolean) {
        binding?.apply {
            if (clearInputFields) {
                noteToRecipientEditText.text = null
                amountEditText.text = null
            }
            noteToSelfEditText.text = null
            chipAsSoonAsPossible.isChecked = true
        }

        resetDateSelection()
    }

    /**
     * Moves accessibility focus to the view behind a field error; pickers announce themselves
     * instead and the method returns early.
     */
    override fun focusError(errorView: OakErrorView) {
        val view = if (errorView is OakPicker) {
            // To announce focus for picker
            errorView.announceFocus()
            // This return leaves focusError entirely, so pickers never get setAccessibilityFocus.
            return
        } else {
            (errorView as? View)
                ?: (errorView as? TextInputLayoutOakErrorViewAdapter)?.textInputLayout?.editText
        }

        // If the error view is neither a View nor an adapter with an edit text, view is null and
        // nothing is focused.
        view?.run {
            setAccessibilityFocus(this)
        }
    }

    /**
     * Payments use a fixed resource limit chosen by corporate or private config; any other payment
     * type asks getMessageMaxLength, passing whether the recipient is a BaseAccount whose isProfit
     * is true.
     */
    fun getMaxMessageLength(): Int {
        return if (viewModel.formData.getPaymentType() == "PAYMENT") {
            resources.getInteger(
                if (AppConfigStore.getInstance().isCorporate()) {
                    R.integer.message_to_recipient_corporate_max_input_payment_message
                } else {
                    R.integer.message_to_recipient_max_input_payment_message
                }
            )
        } else {
            val isIskAccount = viewModel.formData.toRecipient is BaseAccount && (viewModel.formData.toRecipient as BaseAccount).isProfit()
            resources.getInteger(getMessageMaxLength(isIskAccount))
        }
    }

    /**
     * Resetting to NONE means a later performPendingOperation falls through to its else branch and
     * reloads base info.
     */
    override fun clearPendingOperation() {
        viewModel.pendingOperation = PaymentApiOperation.NONE
    }

    /**
     * For an ISK from account past dates are disallowed and the picker starts at the form's
     * current from date string; other accounts allow past dates and pass no start.
     */
    fun showFromDatePicker() {
        val parentFragmentManager = parentFragmentManager
        parentFragmentManager.showDatePicker(
            title = R.string.ptr_from_date,
            dateAfterInMillis = viewModel.formData.getTodaysDateInMillis(),
            isPastDateAllowed = !isIskAccount(viewModel.formData.fromRecipient),
            dateBegInMillis = if (isIskAccount(viewModel.formData.fromRecipient)) viewModel.formData.getFromDateString() else null,
            dateHandler = {
                val fromDateMillis = it.toMillis()
                viewModel.updateFromDate(fromDateMillis)
                viewModel.updateFromDateString(it)
                // The date picked shows in the form's date field.
                bindDateChip(viewModel.formData)
            }
        )
    }

    /**
     * Maps the stored date chip choice onto the views; for DATE the date text is set before the
     * chip is checked, so if the listener fires it sees a filled date field and does not reopen
     * the picker when a from date exists.
     */
    fun bindDateChip(formData: PaymentTransferFormData) {
        binding?.apply {
            val transactionDateLayout = transactionDateLayout
            val transactionDateEditText = transactionDateTextView
            when (formData.selectedDateChip) {
                SelectedDateChip.DATE -> {
                    transactionDateEditText.setText(formData.getFromDateString())
                    transactionDateLayout.visibility = View.VISIBLE
                    chipSelectDate.isChecked = true
                }

                // The as-soon-as-possible case leaves the date and periodicity layouts' visibility
                // unchanged.
                SelectedDateChip.AS_SOON_AS_POSSIBLE -> {
                    chipAsSoonAsPossible.isChecked = true
                    transactionDateEditText.setText(formData.getFromDateString())
                }

                // Recurring shows both the date and the periodicity rows, with the periodicity
                // text looked up from the stored periodicity key.
                SelectedDateChip.RECURRING -> {
                    transactionDateEditText.setText(formData.getFromDateString())
                    chipRecurring.isChecked = true
                    transactionDateLayout.visibility = View.VISIBLE
                    periodicityLayout.visibility = View.VISIBLE
                    periodicityTextView.setText(findPeriodicityHolder(formData.getPeriodicity()).description)

                }
            }
        }
    }

    /**
     * Fills the from account picker and then applies the ISK rules, which decide the date chip and
     * from date before validation runs.
     */
    fun bindFromRecipient(fromRecipient: Recipient) {
        binding?.apply {
            val fromAccountPicker = fromAccountPicker
            fromAccountPicker.setLabelText(fromRecipient.getName())
            fromAccountPicker.setValueText(fromRecipient.toFormattedPrivateCustomerString())
            fromAccountPicker.setSecondaryText(fromRecipient.getFullyFormattedNumber())
            fromAccountPicker.contentDescription =
                RecipientContentDescription.forAccount(
                    recipient = fromRecipient,
                    accountRole = getString(R.string.ptr_from_account)
                )

            // Offer the default account switch unless the current from account already is the default one
            if ((fromRecipient as? BaseInfoAccount)?.canBeSetAsDefault() == true) {
                // The switch is shown only when the new account can be made default and the form's
                // current from account is not already default; this method never hides it again.
                if ((viewModel.formData.fromRecipient as? BaseInfoAccount)?.isDefaultAccount() != true) {
                    defaultAccountSwitch.isVisible = true
                }
            }
            // The banner depends on both accounts, so it is also refreshed in bindToRecipient.
            binding?.apply {
                iskAccountInformationBanner.isVisible =
                    areBothIskAccounts(viewModel.formData.fromRecipient, viewModel.formData.toRecipient)
            }
            // An ISK from account cannot pay as soon as possible: that chip is hidden and the date
            // chip is forced.
            if (isIskAccount(viewModel.formData.fromRecipient)) {
                sparkontoPlusFromInfoMessage.visibility = View.VISIBLE
                chipAsSoonAsPossible.visibility = View.GONE
                viewModel.selectDateChip(SelectedDateChip.DATE)
                isDateChipActive = true

                val isProfitAccount = fromRecipient as? BaseAccount
                // When the account has no ISK start date, the from date already in the view model
                // is left untouched.
                val startDate: String? = isProfitAccount?.getIskStartDate()
                val startDateMilis = startDate?.toMillis()

                startDate?.let {
                    viewModel.updateFromDate(startDateMilis)
                    viewModel.updateFromDateString(it)
                }
            } else {
                sparkontoPlusFromInfoMessage.visibility = View.GONE
                chipAsSoonAsPossible.visibility = View.VISIBLE
                viewModel.selectDateChip(SelectedDateChip.AS_SOON_AS_POSSIBLE)
                viewModel.updateFromDate(null)
                viewModel.updateFromDateString(null)
            }
        }
        // Validation runs after the view model updates above so the result reflects the new from
        // account and date.
        viewModel.setValidationResult(viewModel.formData.validatePaymentTransfer())
    }

    /**
     * Fills the to picker, refreshes the message fields for the recipient's payment type, updates
     * ISK info, and only then starts listening to the date chip group.
     */
    fun bindToRecipient(toRecipient: Recipient) {
        binding?.apply {
            val toAccountPicker = toAccountPicker
            toAccountPicker.setLabelText(toRecipient.getName())
            // An empty formatted string leaves the picker's previous value text in place.
            if (!toRecipient.toFormattedPrivateCustomerString().isNullOrEmpty()) {
                toAccountPicker.setValueText(toRecipient.toFormattedPrivateCustomerString())
            }
            toAccountPicker.setSecondaryText(toRecipient.getFullyFormattedNumber())
            toAccountPicker.contentDescription = RecipientContentDescription.forRecipient(
                recipient = toRecipient,
                isTypeSecondary = true,
                recipientRole = getString(R.string.ptr_to_recipient)
            )
        }

        updateMessageFields()

        binding?.apply {
            sparkontoPlusToInfoMessage.isVisible =
                isIskAccount(viewModel.formData.toRecipient)
            iskAccountInformationBanner.isVisible =
                areBothIskAccounts(viewModel.formData.fromRecipient, viewModel.formData.toRecipient)

        }
        binding?.apply {
            // The date chip group listener is attached here and nowhere else in this fragment, so
            // date chip events are handled only after a recipient has been bound.
            paymentDateOptionChipGroup.setOnCheckedStateChangeListener(this@PaymentTransferFormFragment)
        }
    }

    /**
     * Rebuilds reference and note fields for the current payment type, rebinds the date chips,
     * restores the reference chip choice, and revalidates.
     */
    fun updateMessageFields() {
        val binding = binding
        val formData = viewModel.formData
        // Only payments show the reference type chips and hide the recurring chip; other types
        // keep the chips' visibility as it was.
        if (formData.getPaymentType() == "PAYMENT") {
            binding?.apply {
                paymentTransferViewGroup.visibility = View.VISIBLE
                referenceTypeChipView.visibility = View.VISIBLE
                chipRecurring.visibility = View.GONE

                val noteToSelfEditText = noteToSelfEditText
                // The note-to-self limit depends on the view model's chosen payment type and the
                // corporate flag; += appends a new filter to whatever filters the field already
                // has.
                noteToSelfEditText.filters += LengthFilter(
                    resources.getInteger(
                        if (viewModel.getChosenPaymentType(null) == "PAYMENT") {
                            if (AppConfigStore.getInstance().isCorporate()) {
                                R.integer.message_to_sender_corporate_max_input_payment
                            } else {
                                R.integer.message_to_sender_max_input_payment
                            }
                        } else {
                            if (AppConfigStore.getInstance().isCorporate()) {
                                R.integer.message_to_sender_corporate_max_input_transfer
                            } else {
                                R.integer.message_to_sender_max_input_transfer
                            }
                        }
                    )
                )
                payDateHelpButton.setText(R.string.ptr_transfer_time_payment)
                toBePaidLabel.setText(R.string.ptr_to_be_paid_label)
            }
        } else {
            binding?.apply {
                paymentTransferViewGroup.visibility = View.VISIBLE

                val noteToSelfEditText = noteToSelfEditText
                noteToSelfEditText.filters += LengthFilter(
                    resources.getInteger(
                        if (viewModel.getChosenPaymentType(null) == "PAYMENT") {
                            if (AppConfigStore.getInstance().isCorporate()) {
                                R.integer.message_to_sender_corporate_max_input_payment
                            } else {
                                R.integer.message_to_sender_max_input_payment
                            }
                        } else {
                            if (AppConfigStore.getInstance().isCorporate()) {
                                R.integer.message_to_sender_corporate_max_input_transfer
                            } else {
                                R.integer.message_to_sender_max_input_transfer
                            }
                        }
                    )
                )
                payDateHelpButton.setText(R.string.ptr_transfer_time)
                toBePaidLabel.setText(R.string.ptr_to_be_transferred_label)
            }
        }
        // Date chips are rebound after the payment type views so chip visibility changes above are
        // already in place.
        bindDateChip(formData)

        binding?.apply {
            // The reference group listener is attached before the chips are bound below.
            referenceTypeChipGroup.setOnCheckedStateChangeListener(this@PaymentTransferFormFragment)
        }

        val chipReference = formData.getSelectedReferenceType()
        binding?.apply {
            val chipOcr = chipReferenceOcr
            val chipMessage = chipReferenceMessage
            // With OCR stored, both reference chips are hidden and the field is set up for digits
            // with the OCR length limit.
            if (chipReference == ReferenceType.OCR) {
                bindChipGroup(referenceTypeChipGroup, chipOcr.id, this@PaymentTransferFormFragment)
                chipMessage.visibility = View.GONE
                chipOcr.visibility = View.GONE

                // Update hint text
                noteToRecipientLayout.hint = getString(R.string.ptr_ocr)

                // Update input type
                noteToRecipientEditText.inputType = TYPE_CLASS_NUMBER

                // Add ocr length filter
                noteToRecipientEditText.filters =
                    noteToRecipientEditText.filters.filterNot { it is LengthFilter }.toTypedArray() +
                        LengthFilter(resources.getInteger(getOcrMaxLength()))

            } else {
                bindChipGroup(referenceTypeChipGroup, chipMessage.id, this@PaymentTransferFormFragment)
                chipMessage.visibility = View.VISIBLE

                // Update hint text
                val hint = R.string.generic_message

                noteToRecipientLayout.hint = getString(hint)

                // Update input type
                noteToRecipientEditText.inputType = TYPE_CLASS_TEXT

                // Add message length filter
                noteToRecipientEditText.filters =
                    noteToRecipientEditText.filters.filterNot { it is LengthFilter }.toTypedArray() +
                        LengthFilter(getMaxMessageLength())

                // ocrValidationPassed is compared with ReferenceType.OCR; on a match the OCR chip
                // is bound after the message chip.
                if (formData.ocrValidationPassed == ReferenceType.OCR) {
                    bindChipGroup(referenceTypeChipGroup, chipReferenceOcr.id, this@PaymentTransferFormFragment)
                }
            }
        }
        hideOptionalLayout()
        // Validation is rerun last so the published result matches all the field changes above.
        viewModel.setValidationResult(viewModel.formData.validatePaymentTransfer())
    }

    /**
     * Built anew on every call, so the map always points at the current binding's views.
     */
    override fun getErrorViewMap(): Map<String, OakErrorView> = buildErrorViewMap()

    /**
     * Maps error field names to views; several names share one view, so an error on
     * FROM_ACCOUNT_ID or FROM_ACCOUNT both land on the from picker, and the map is empty when
     * there is no view.
     */
    override fun buildErrorViewMap(): Map<String, OakErrorView> {
        return binding?.run {
            // All reference related fields share one adapter for the note to recipient layout
            val noteToRecipientAdapter = TextInputLayoutOakErrorViewAdapter(noteToRecipientLayout)
            mapOf<String, OakErrorView>(
                TransactionErrorField.FROM_ACCOUNT_ID.getField() to fromAccountPicker,
                TransactionErrorField.FROM_ACCOUNT.getField() to fromAccountPicker,
                TransactionErrorField.TO_ACCOUNT.getField() to toAccountPicker,
                TransactionErrorField.RECIPIENT_ID.getField() to toAccountPicker,
                TransactionErrorField.PAYEE_ID.getField() to toAccountPicker,
                TransactionErrorField.TYPE.getField() to toAccountPicker,
                TransactionErrorField.AMOUNT.getField() to TextInputLayoutOakErrorViewAdapter(amountLayout),
                TransactionErrorField.DATE.getField() to TextInputLayoutOakErrorViewAdapter(transactionDateLayout),
                TransactionErrorField.NOTE.getField() to TextInputLayoutOakErrorViewAdapter(noteToSelfLayout),
                TransactionErrorField.REFERENCE.getField() to noteToRecipientAdapter,
                TransactionErrorField.REFERENCE_TYPE.getField() to noteToRecipientAdapter,
                TransactionErrorField.REFERENCE_VALUE.getField() to noteToRecipientAdapter,
                TransactionErrorField.TRANSFER_NOTE_TO_RECIPIENT.getField() to noteToRecipientAdapter
            )
        }.orEmpty()
    }

    /**
     * Passes the current periodicity and the base info periodicities without NONE entries; the
     * choice returns through the RECURRING result key.
     */
    fun showRecurringBottomSheet() {
        with(
            PaymentTransferBottomSheetType(
                key = RECURRING,
                periodicity = viewModel.formData.getPeriodicity(),
                periodicities = viewModel.baseInfo?.getPeriodicities().removeNoneEntries()
            )
        ) {
            navigate(PaymentTransferFormFragmentDirections.paymentFormToPaymentRecurringBottomSheet(this))
        }
    }

    /**
     * Dropping the binding keeps destroyed views from being held, and turns later binding?. calls
     * into no-ops.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Only the date chip flag and the scanner flag are stored; everything else in the form lives
     * in the view model.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.run {
            putBoolean(KEY_SAVED_DATE_CHIP, isDateChipActive)
            putBoolean(SAVED_FROM_SCANNER, isFromScanner)
        }
    }

    /**
     * Sets up the toolbar, binds the view, wires LiveData observers and fragment result listeners,
     * then input listeners, and finally restores saved flags.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentPaymentTransferFormBinding.bind(view)

        with(binding.paymentTransferAppBar) {
            setTitle(getString(CustomerTypeSpecificStringProvider.getStringRes(R.string.payment_transfer_new_transaction)))
            ViewCompat.setAccessibilityHeading(this, true)
            toolbar.setNavigation(OakText(R.string.generic_empty)) {
                requireActivity().onBackPressedDispatcher.onBackPressed()
            }
            toolbar.setAccessibilityHeading()
        }

        binding.scannerButton.visibility =
            if (viewModel.shouldShowScanButton) View.VISIBLE else View.GONE

        binding.scrollView.applyWindowInsets()

        // Assigned before any observer or listener is registered, because all of them read this
        // field.
        this.binding = binding

        viewModel.run {
            // A payment type change rebuilds the message fields; recipient changes rebind their
            // pickers, which also revalidate.
            paymentTypeLiveData.observe(viewLifecycleOwner) {
                updateMessageFields()
            }
            fromRecipientLiveData.observe(viewLifecycleOwner) { fromRecipient ->
                bindFromRecipient(fromRecipient)
            }
            toRecipientLiveData.observe(viewLifecycleOwner) { toRecipient ->
                bindToRecipient(toRecipient)
            }
        }

        // The from account picker returns an AccountInfo; the recipient and its phone number go
        // into the view model.
        setFragmentResultListener(EXTRA_SELECTED_FROM_ACCOUNT) { _, bundle ->
            val bundleSelectedFromAccount = bundle.getParcelable<AccountInfo>(EXTRA_SELECTED_FROM_ACCOUNT)
            bundleSelectedFromAccount?.let {
                viewModel.updateFromRecipient(it.getRecipient())
                viewModel.formData.setAccountPhone(it.getPhoneNumber())
            }

            // The switch stays on only if it was already on, an account came back, and that
            // account is ISK; any other case turns it off.
            this@PaymentTransferFormFragment.binding?.apply {
                defaultAccountSwitch.setToggleState(
                    defaultAccountSwitch.switchView.isChecked && bundleSelectedFromAccount != null && isIskAccount(
                        bundleSelectedFromAccount.getRecipient()
                    )
                )
            }
        }

        // A new recipient clears note to self and the date selection but keeps amount and
        // reference, then updates the recipient and phone and rebuilds the message fields.
        setFragmentResultListener(EXTRA_SELECTED_RECIPIENT) { _, bundle ->
            val selectedRecipient = bundle.getParcelable<Recipient>(EXTRA_SELECTED_RECIPIENT)?.let { AccountInfo(it) }

            resetFields(false)
            // Set selected recipient
            viewModel.updateToRecipient(selectedRecipient?.getRecipient())
            viewModel.formData.setAccountPhone(selectedRecipient?.getPhoneNumber())
            updateMessageFields()
        }

        // Fragment result listener that triggers when the periodicity bottom sheet is closed
        setFragmentResultListener(RECURRING) { _, bundle ->

            // Retrieve the selected periodicity
            val selectedPeriodicityKey = bundle.getString(RECURRING)

            // The fallback runs when no key came back, no holder matched, or the holder has no
            // periodicity key, because the inner let then yields null.
            selectedPeriodicityKey
                ?.let {
                    // Find periodicity holder
                    findPeriodicityHolder(it)
                }?.let { holder ->

                    // Update periodicity view
                    this@PaymentTransferFormFragment.binding?.apply {
                        // The date row is shown with the periodicity since a recurring payment
                        // also needs a start date.
                        periodicityLayout.visibility = View.VISIBLE
                        periodicityTextView.setText(holder.description)
                        transactionDateLayout.visibility = View.VISIBLE
                    }

                    holder.periodicityKey?.key?.let { periodicity ->
                        viewModel.updatePeriodicity(periodicity)
                    }

                } ?: run {
                // No selection made so fallback to as soon as possible
                this@PaymentTransferFormFragment.binding?.chipAsSoonAsPossible?.isChecked = true
                // Without a valid periodicity the form reverts to as soon as possible in both the
                // chip and the view model.
                viewModel.selectDateChip(SelectedDateChip.AS_SOON_AS_POSSIBLE)
            }
        }

        // A cancelled sheet hides the periodicity row and falls back to as soon as possible.
        setFragmentResultListener(BOTTOM_SHEET_CANCELLED) { _, _ ->
            this@PaymentTransferFormFragment.binding?.apply {
                periodicityLayout.visibility = View.GONE
                chipAsSoonAsPossible.isChecked = true
            }
            viewModel.selectDateChip(SelectedDateChip.AS_SOON_AS_POSSIBLE)
        }

        // Invoice scan problems are shown as warnings, while payment operation failures below are
        // shown as errors.
        viewModel.invoiceScanValidationErrorHandler.observe(viewLifecycleOwner) {
            handle(it, OakAlertType.WARNING)
        }

        viewModel.paymentOperationErrorEvent.observe(viewLifecycleOwner) {
            it.run {
                handle(it, OakAlertType.ERROR)
            }
        }

        viewModel.registeredPaymentTransfer.observe(viewLifecycleOwner) {
            // A successfully registered payment or transfer moves on to confirmation with its id.
            navigate(PaymentTransferFormFragmentDirections.paymentFormToConfirmation(it.id))
        }

        viewModel.validationResultLiveData.observe(viewLifecycleOwner) { formFieldsValidationResult ->
            onFormValidationResultChanged(formFieldsValidationResult)
        }

        // Tapping the date text reopens the picker even when a date is already set.
        binding.transactionDateTextView.setOnClickListener {
            showFromDatePicker()
        }
        binding.apply {
            val toAccountPicker = toAccountPicker
            val fromAccountPicker = fromAccountPicker
            val amountEditText = amountEditText
            // Reopening the periodicity sheet also marks the recurring chip choice in the view
            // model before the result arrives.
            periodicityTextView.setOnClickListener {
                clearAllFocus()
                clearDirtyErrorViews()
                showRecurringBottomSheet()
                viewModel.selectDateChip(SelectedDateChip.RECURRING)
            }

            // The end icon clears the periodicity and date, returning to as soon as possible.
            periodicityLayout.setEndIconOnClickListener {
                clearAllFocus()
                clearDirtyErrorViews()
                resetDateSelection()
            }

            // Each edit clears the amount error and stores the raw text; AmountTextWatcher then
            // handles the field's display text.
            with(amountEditText) {
                setupEditText {
                    amountLayout.error = null
                    viewModel.formData.amount = text?.toString()
                }
                addTextChangedListener(AmountTextWatcher(this))
            }

            with(noteToRecipientEditText) {
                setupEditText {
                    noteToRecipientLayout.error = null
                    viewModel.formData.reference = text?.toString()
                }
            }

            with(noteToSelfEditText) {
                setupEditText { viewModel.formData.noteToSelf = text?.toString() }
            }

            // The pending operation is set first so performPendingOperation can repeat the same
            // registration.
            addPaymentButton.setOnClickListener {
                viewModel.pendingOperation = PaymentApiOperation.REGISTER_PAYMENT_TRANSFER
                viewModel.registerPaymentTransfer(defaultAccountSwitch.switchView.isChecked)
            }

            // from picker listener
            fromAccountPicker.setOnClickListener {
                clearAllFocus()
                clearDirtyErrorViews()
                navigate(PaymentTransferFormFragmentDirections.paymentFormToAccounts())
            }
            fromAccountPicker.makeAccessible()

            // to picker listener
            toAccountPicker.setOnClickListener {
                clearAllFocus()
                clearDirtyErrorViews()

                // With no payment type chosen yet, the payment subview comes first and a
                // registration is left pending; otherwise the recipient list opens directly.
                if (viewModel.paymentTypeLiveData.value == null) {
                    viewModel.pendingOperation = PaymentApiOperation.REGISTER_PAYMENT_TRANSFER
                    navigate(PaymentTransferFormFragmentDirections.paymentFormToPaymentSubview())

                } else {
                    val action = PaymentTransferFormFragmentDirections.paymentFormToRecipients()
                    navigate(action)
                }
            }
            toAccountPicker.makeAccessible()

            payDateHelpButton.setOakLinkClickListener {
                showTransferTypeInfoDialog()
            }

            scannerButton.setOnClickListener {
                navigate(PaymentTransferFormFragmentDirections.paymentFormToPaymentScanner())
            }

            // Restored last, after every listener is wired.
            savedInstanceState?.let {
                isDateChipActive = it.getBoolean(KEY_SAVED_DATE_CHIP)
                isFromScanner = it.getBoolean(SAVED_FROM_SCANNER)
            }
        }

        binding.amountLayout.setupAccessibility()
        binding.noteToRecipientLayout.setupAccessibility()
        binding.noteToSelfLayout.setupAccessibility()
        binding.transactionDateLayout.setupAccessibility()
    }

    /**
     * Repeats the last marked operation; the default account switch reads as false when there is
     * no view.
     */
    override fun performPendingOperation() {
        val isDefaultAccountSwitchChecked = binding?.defaultAccountSwitch?.switchView?.isChecked ?: false
        viewModel.run {
            when (pendingOperation) {
                PaymentApiOperation.BASE_INFO -> getBaseInfo()
                PaymentApiOperation.REGISTER_PAYMENT_TRANSFER -> registerPaymentTransfer(isDefaultAccountSwitchChecked)
                // An invoice scan is retried with the QR string, micro chip and OCR validation
                // value kept in the form data.
                PaymentApiOperation.INVOICE_SCAN -> getRecipientBasedOnInvoiceScan(
                    payloadQr = formData.getQrCodeString(),
                    microChip = formData.microChip,
                    ocrValidationPassed = formData.ocrValidationPassed
                )
                else -> getBaseInfo()
            }
        }
    }

    /**
     * RECURRING serves as both the result request key and the bundle key that holds the selected
     * periodicity.
     */
    companion object {
        private const val EXTRA_SELECTED_RECIPIENT = "extraSelectedRecipient"
        private const val EXTRA_SELECTED_FROM_ACCOUNT = "extraSelectedFromAccount"
        private const val RECURRING = "RECURRING"
        private const val BOTTOM_SHEET_CANCELLED = "BottomSheetCancelled"
        private const val KEY_SAVED_DATE_CHIP = "SavedDateChip"
        private const val SAVED_FROM_SCANNER = "savedFromScanner"
    }

}
