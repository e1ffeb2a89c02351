/*
 * Serves as six different callbacks for the transaction edit screen, chosen by the integer kind.
 * Kind 0 renders the form data into the fragment's views. Kind 1 navigates once an update
 * finishes, kind 2 shows loading, banners and field errors from a response state, and kind 3 opens
 * an e-invoice event. Kind 4 builds the EditTransactionViewModel from creation extras, and every
 * other kind shows an account validation error. Each branch casts the incoming value to its own
 * type, and view work goes through safe calls on fragment.binding, so it does nothing once the
 * binding is null.
 */
package se.belleto.calritix.feature.paymenttransfer.transaction.details

import android.text.InputFilter
import android.view.View

import androidx.core.os.bundleOf
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.navigation.fragment.NavHostFragment

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.paymenttransfer.accessibility.RecipientContentDescription
import se.belleto.calritix.feature.paymenttransfer.account.validation.ValidationErrorType
import se.belleto.calritix.feature.paymenttransfer.common.ui.showAccountValidationError
import se.belleto.calritix.feature.paymenttransfer.extensions.isMobileRecipient
import se.belleto.calritix.feature.paymenttransfer.extensions.notifyTransactionChanged
import se.belleto.calritix.feature.paymenttransfer.extensions.ocrLengthResource
import se.belleto.calritix.feature.paymenttransfer.extensions.openEInvoice
import se.belleto.calritix.feature.paymenttransfer.extensions.setButtonRole
import se.belleto.calritix.feature.paymenttransfer.extensions.toDateMillis
import se.belleto.calritix.feature.paymenttransfer.extensions.toPaymentSchedule
import se.belleto.calritix.feature.paymenttransfer.form.model.EditTransactionFormData
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.EInvoiceData
import se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel.EditTransactionViewModel
import se.belleto.calritix.feature.paymenttransfer.transaction.details.viewmodel.TransactionUpdatedStatus
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.feature.paymenttransfer.util.TransactionErrorField
import se.belleto.calritix.general.model.TransferAccountInfo
import se.belleto.calritix.lib.payment.model.BaseAccount
import se.belleto.calritix.lib.payment.utils.ResponseState
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.setOakText

/**
 * Observers and the view model factory used by [TransactionOverviewFragment]; [kind] selects which one this is.
 */
class TransactionOverviewObserver(val fragment: TransactionOverviewFragment, val kind: Int) : Function1<Any?, Any?> {
    /**
     * The value arrives untyped. Each branch casts it with as, so handing an instance a value of
     * another type throws ClassCastException rather than being ignored.
     */
    override fun invoke(value: Any?): Any? {
        when (kind) {
            0 -> {
                val uiModel = value as EditTransactionFormData?
                fragment.binding?.contentContainer?.visibility = View.VISIBLE
                uiModel?.let { model ->
                    val isEInvoice = model.paymentType == "EINVOICE"

                    // The sender section is filled only when the form has a from account. The date
                    // and calendar logic below also runs only in that case.
                    model.fromAccount?.let { recipient ->
                        fragment.binding?.fromAccountPicker?.apply {
                            setLabelText(recipient.name)
                            setValueText(recipient.nickname)
                            setSecondaryText(recipient.fullyFormattedNumber)
                            setButtonRole(this)
                            contentDescription = RecipientContentDescription.forSender(
                                    recipient, fragment.getString(R.string.ptr_from_account)
                            )
                        }
                        fragment.binding?.apply {
                            if (fragment.viewModel.showsFromAccountDate()) {
                                selectedFromAccountDate.visibility = View.VISIBLE
                                multipleFromAccountsError.visibility = View.GONE
                                // The due date exists only when the sender is a BaseAccount; for
                                // any other type it is null. It is stored on the fragment in both
                                // string and millisecond form for later use.
                                val dueDate = (recipient as? BaseAccount)?.dueDate
                                fragment.dueDate = dueDate
                                fragment.dueDateMillis = dueDate?.let { toDateMillis(it) }
                                val selectedDate: String? = fragment.viewModel.viewState.value?.transactionDate
                                // There are three cases. With no selected date, the due date is
                                // used. With preferDueDate set and the due date after the selected
                                // date, the due date replaces it. Otherwise the selected date is
                                // kept and re-sent together with its millisecond value.
                                if (!selectedDate.isNullOrEmpty()) {
                                    if (fragment.preferDueDate &&
                                            DateUtil.isAfter(dueDate, fragment.viewModel.viewState.value?.transactionDate)
                                    ) {
                                        fragment.setSelectedDate(dueDate, fragment.dueDateMillis)
                                    } else {
                                        // The selected date is parsed with the ShortDate pattern.
                                        // A null transaction date gives null millis instead of a
                                        // parse attempt.
                                        val openTransactionTime =
                                                fragment.viewModel.viewState.value?.transactionDate?.let {
                                                    DateTimeUtil.parseToMillis(it, null, DateTimeUtil.ShortDate)
                                                }
                                        with(fragment.viewModel.viewState.value?.transactionDate) {
                                            fragment.setSelectedDate(this, openTransactionTime)
                                        }
                                    }
                                } else {
                                    fragment.setSelectedDate(dueDate, fragment.dueDateMillis)
                                }
                            } else {
                                // When no from-account date is shown, a default is set only if no
                                // date exists yet, so a date already in the view state is not
                                // overwritten.
                                val date = fragment.viewModel.viewState.value?.transactionDate
                                if (date.isNullOrEmpty()) {
                                    fragment.viewModel.setDefaultDate()
                                }
                            }
                        }
                        fragment.binding?.calendarCard?.visibility =
                                if (fragment.viewModel.isCalendarAvailable()) View.VISIBLE else View.GONE
                    }
                    // For an e-invoice the recipient goes into the plain account details card. Any
                    // other type fills and shows the recipient picker.
                    model.toAccount?.let { recipient ->
                        if (isEInvoice) {
                            fragment.binding?.accountDetails?.apply {
                                name.text = recipient.name
                                accountNumber.text = recipient.fullyFormattedNumber
                            }
                        } else {
                            fragment.binding?.toAccountPicker?.apply {
                                visibility = View.VISIBLE
                                setLabelText(recipient.name)
                                val nickname = recipient.nickname
                                // An empty or null nickname leaves the picker's value text as it
                                // was instead of clearing it.
                                if (!nickname.isNullOrEmpty()) {
                                    setValueText(nickname)
                                }
                                setSecondaryText(recipient.fullyFormattedNumber)
                                setButtonRole(this)
                                contentDescription =
                                        RecipientContentDescription.forRecipient(
                                                recipient, true, fragment.getString(R.string.ptr_to_recipient)
                                        )
                            }
                        }
                        // This reads the recipient from viewModel.formData, not from the emitted
                        // model, so both must agree for the visibility to match what is displayed.
                        fragment.binding?.mobileAccount?.apply {
                            val viewModel = fragment.viewModel
                            // Shown for mobile recipients and for transfer accounts that carry a due date
                            visibility = if (isMobileRecipient(viewModel.formData.toAccount) ||
                                    (viewModel.formData.toAccount as? TransferAccountInfo)?.dueDate != null
                            ) View.VISIBLE else View.GONE
                        }
                    }
                    fragment.binding?.amountInputEditText?.let {
                        // A non-null amount held by the fragment wins over the model's amount, so
                        // a re-render does not replace it with the stored value.
                        setOakText(it, OakText(fragment.amount ?: model.amount))
                    }
                    model.uniqueIdentifier?.let {
                        // The unique identifier row is only ever made visible here. A null or
                        // empty identifier leaves its visibility unchanged.
                        if (it.isNotEmpty()) {
                            fragment.binding?.run {
                                uniqueIdentifierLayout.visibility = View.VISIBLE
                                setOakText(uniqueIdentifierInput, OakText(it))
                            }
                        }
                    }
                    fragment.selectTransferTime(model.transferTime, false)
                    model.recurrence?.let {
                        // A recurrence of "NONE" leaves the recurrence row untouched. Any other
                        // value is mapped through toPaymentSchedule to its label.
                        if (it != "NONE") {
                            fragment.binding?.run {
                                recurrenceLayout.visibility = View.VISIBLE
                                setOakText(recurrenceInput, OakText(toPaymentSchedule(it).textRes))
                            }
                        }
                    }
                    // The reference section depends on transactionType "PAYMENT". isEInvoice, by
                    // contrast, comes from paymentType, so an e-invoice payment enters here with
                    // the reference type row hidden.
                    if (model.transactionType == "PAYMENT") {
                        val referenceType = model.referenceType
                        val recipientReferenceType = model.recipientReferenceType
                        fragment.binding?.apply {
                            referenceTypeLayout.visibility = if (isEInvoice) View.GONE else View.VISIBLE
                            referenceTypeGroup.setOnCheckedStateChangeListener(fragment)
                            // A recipient that requires OCR has both chips hidden, so the
                            // reference type cannot be switched. The when below then also takes
                            // its OCR branch, so showOcrReference runs twice.
                            if (recipientReferenceType == ReferenceType.OCR) {
                                messageChip.visibility = View.GONE
                                ocrChip.visibility = View.GONE
                                fragment.showOcrReference()
                            }
                            // Unless the recipient requires OCR, any reference type other than
                            // OCR, including null, is treated as a message.
                            when (if (recipientReferenceType == ReferenceType.OCR) ReferenceType.OCR else referenceType) {
                                ReferenceType.OCR -> {
                                    ocrChip.isChecked = true
                                    fragment.showOcrReference()
                                }
                                else -> {
                                    messageChip.isChecked = true
                                    fragment.showMessageReference()
                                }
                            }
                        }
                    }
                    fragment.binding?.transferTime?.setText(
                            when (model.transactionType) {
                                "PAYMENT" -> R.string.ptr_transfer_time_payment
                                else -> R.string.ptr_transfer_time
                            }
                    )
                    fragment.binding?.amountLabel?.setText(
                            fragment.getString(
                                    when (model.transactionType) {
                                        "PAYMENT" -> R.string.ptr_to_be_paid_label
                                        else -> R.string.ptr_to_be_transferred_label
                                    }
                            )
                    )
                    // A message held by the fragment takes precedence over the model's message.
                    // The same text goes into whichever of the two message inputs is visible.
                    val initialText = fragment.message ?: model.message

                    fragment.binding?.apply {
                        eInvoiceLayout.visibility = if (isEInvoice) View.VISIBLE else View.GONE
                        plainTextLayout.visibility = if (isEInvoice) View.GONE else View.VISIBLE
                        if (isEInvoice) {
                            eInvoiceMessageInput.messageText.text = initialText
                        } else {
                            messageInput.text = initialText
                            // The length filter replaces any earlier LengthFilter, while the
                            // other existing filters are kept.
                            val messageInputFilters =
                                    messageInput.filters.filterNot { it is InputFilter.LengthFilter }.toTypedArray()
                            // The limit follows viewModel.formData.referenceType, not the emitted
                            // model. OCR takes its length from the resource chosen by
                            // ocrLengthResource(), and anything else uses messageMaxLength().
                            val maxLength =
                                    when (fragment.viewModel.formData.referenceType) {
                                        ReferenceType.OCR -> fragment.resources.getInteger(ocrLengthResource())
                                        else -> fragment.messageMaxLength()
                                    }

                            // Example: filters [AllCaps, LengthFilter(12)] with an OCR limit of 25
                            // become [AllCaps, LengthFilter(25)].
                            messageInput.filters = messageInputFilters.plus(InputFilter.LengthFilter(maxLength))
                        }
                    }

                    // Both the warning view and the link inside its body open the same warning
                    // URL. Without a warningLink, no click listener is set.
                    model.warningLink?.let { url: String ->
                        fragment.binding?.warningInfo?.warning?.setOnClickListener { fragment.showWarningMessage(url) }
                        fragment.binding?.warningInfo?.warningBody?.setOakLinkClickListener { fragment.showWarningMessage(url) }
                    }

                    fragment.binding?.periodicInput?.let { periodicInput ->
                        periodicInput.text = fragment.periodic ?: model.periodic
                        val periodicInputFilters = periodicInput.filters
                        // The limit comes from one of four integer resources. It is chosen by
                        // payment versus any other transaction type, then by corporate versus
                        // non-corporate configuration.
                        val maxLength =
                                fragment.resources.getInteger(
                                        when (fragment.viewModel.formData.transactionType) {
                                            "PAYMENT" -> {
                                                if (AppConfigStore.getInstance().isCorporate()) {
                                                    R.integer.message_to_sender_corporate_max_input_payment
                                                } else {
                                                    R.integer.message_to_sender_max_input_payment
                                                }
                                            }
                                            else -> {
                                                if (AppConfigStore.getInstance().isCorporate()) {
                                                    R.integer.message_to_sender_corporate_max_input_transfer
                                                } else {
                                                    R.integer.message_to_sender_max_input_transfer
                                                }
                                            }
                                        }
                                )
                        // The new LengthFilter is appended to the input's current filter array.
                        periodicInput.filters = periodicInputFilters.plus(InputFilter.LengthFilter(maxLength))
                    }
                    val title =
                            when (fragment.viewModel.currentTransactionType()) {
                                "EINVOICE", "PAYMENT" -> fragment.getString(R.string.ptr_change_payment)
                                else -> fragment.getString(R.string.ptr_change_transfer)
                            }
                    fragment.binding?.toolbar?.title = title
                }
                // This sits outside the model check, so approve button visibility is recomputed on
                // every emission, including a null one.
                fragment.binding?.approveButton?.visibility = if (fragment.viewModel.canApprove()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // The transfer time listener is attached on every emission, even when the model is
                // null.
                fragment.binding?.transferTimeGroup?.setOnCheckedStateChangeListener(fragment)
                return Unit
            }
            1 -> {
                val status = value as TransactionUpdatedStatus?
                if (status != TransactionUpdatedStatus.NONE) {
                    notifyTransactionChanged(fragment.viewModel.formData.paymentType == "EINVOICE")
                    val navController = NavHostFragment.findNavController(fragment)
                    // Only an edit that started from the approval flow goes on to an approval
                    // screen. The private-customer setting chooses between the private and the
                    // corporate screen.
                    if (fragment.args.isFromApproval && status == TransactionUpdatedStatus.EDIT) {
                        // When the current graph has no paymentOverview node, everything up to and
                        // including the start destination is popped before navigating.
                        if (navController.graph.findNode(R.id.paymentOverview) == null) {
                            navController.popBackStack(navController.graph.startDestinationId, true)
                        }
                        navigateTo(
                                fragment,
                                if (AppConfigStore.getInstance().isPrivateCustomer()) {
                                    R.id.paymentTransferToApproveFragment
                                } else {
                                    R.id.paymentTransferToApproveCorporateFragment
                                }
                        )
                    } else {
                        // The bundle carries transactionUpdateStatus = true and is passed along
                        // with the key "transactionUpdateKey".
                        val bundle = bundleOf("transactionUpdateStatus" to true)
                        fragment.parentFragmentManager.q0(bundle, "transactionUpdateKey")
                        navController.j()
                    }
                } else {
                    NavHostFragment.findNavController(fragment).h()
                }
                return Unit
            }
            2 -> {
                val state = value as ResponseState?
                fragment.binding?.progressBar?.visibility =
                        if (state != null && state.isLoading) View.VISIBLE else View.GONE
                if (state != null) {
                    val errorMessage = state.errorMessage
                    // The banner is shown and the content scrolled to the top, so the error is in
                    // view however far the form was scrolled.
                    if (errorMessage != null) {
                        fragment.binding?.apply {
                            errorBanner.setMessageText(errorMessage)
                            errorBanner.visibility = View.VISIBLE
                            contentContainer.scrollTo(0, 0)
                        }
                    }
                    if (state.showDialog) {
                        fragment.showErrorDialog(fragment.parentFragmentManager, fragment)
                    }
                    // Old field errors are cleared before new ones are applied. A state without
                    // field errors therefore removes any previous markings.
                    fragment.clearFieldErrors()
                    state.fieldErrors?.let { fieldErrors ->
                        if (fieldErrors.any { it.fieldName == TransactionErrorField.DATE.field }) {
                            fragment.binding?.uniqueIdentifierLayout?.visibility = View.VISIBLE
                        }
                        fragment.showFieldErrors(fieldErrors)
                        fragment.markFieldErrors(fieldErrors)
                    }
                    // banner is null exactly when the state has no error message. Only then is the
                    // navigation argument's banner message used as a fallback, and only if it is
                    // not empty.
                    val banner = errorMessage?.let { message ->
                        fragment.binding?.errorBanner?.apply {
                            visibility = View.VISIBLE
                            setMessageText(OakText(message))
                        }
                    }
                    if (banner == null) {
                        val bannerMessage = fragment.args.bannerMessage
                        if (!bannerMessage.isNullOrEmpty()) {
                            fragment.binding?.errorBanner?.apply {
                                setMessageText(bannerMessage)
                                visibility = View.VISIBLE
                            }
                        }
                    }
                    // A loading state is kept. Any other state is reset to null, and that null
                    // then reaches this observer again and only hides the progress bar.
                    if (!state.isLoading) {
                        fragment.viewModel.responseState.value = null
                    }
                }
                return Unit
            }
            3 -> {
                val eInvoiceData = value as EInvoiceData?
                if (eInvoiceData != null) {
                    fragment.context?.let { openEInvoice(it, eInvoiceData) }
                    fragment.viewModel.eInvoiceEvent.value = null
                }
                return Unit
            }
            4 -> {
                // The factory reads link and startedFromOverview from the fragment's navigation
                // arguments. It builds the SavedStateHandle from the given creation extras.
                val extras = value as CreationExtras
                val link = fragment.args.link
                val startedFromOverview = fragment.args.startedFromOverview
                val handle = extras.createSavedStateHandle()
                return EditTransactionViewModel(link, handle, startedFromOverview)
            }
            else -> {
                // A validation error is shown against both account pickers. A null error or a
                // missing binding does nothing.
                val errorType = value as ValidationErrorType?
                val binding = fragment.binding
                if (binding != null && errorType != null) {
                    showAccountValidationError(errorType, binding.fromAccountPicker, binding.toAccountPicker)
                }
                return Unit
            }
        }
    }
}
