/*
 * Runs the details screen for one e-invoice, where the user picks a from-account, amount, due date
 * option and note, and keeps those choices across recreation. onViewCreated binds the layout and
 * wires view-model observers, fragment result listeners and click and focus handlers. It then
 * reads back what onSaveInstanceState wrote under the LOCAL_VALUES keys. onCheckedChanged turns
 * due date chip changes into the view model's selectedDueDateChip and dueDate, which
 * getDueDateText and buildErrorViewMap later read. performPendingOperation re-runs the API call
 * that the view model's operation records, and the binding lives only from onViewCreated until
 * onDestroyView.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.google.android.material.chip.ChipGroup
import java.util.Calendar
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.paymenttransfer.accessibility.PaymentAccessibilityFragment
import se.belleto.calritix.feature.paymenttransfer.accessibility.setupAccessibility
import se.belleto.calritix.feature.paymenttransfer.account.recipient.BundleCompat
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceDetailsBinding
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.EInvoiceAPIOperation
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.EInvoiceDetailsViewModel
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.SelectedDueDateChip
import se.belleto.calritix.feature.paymenttransfer.extensions.checkChipById
import se.belleto.calritix.feature.paymenttransfer.extensions.setOnFocusLost
import se.belleto.calritix.feature.paymenttransfer.overview.viewmodel.PaymentSharedViewModel
import se.belleto.calritix.feature.paymenttransfer.util.AmountTextWatcher
import se.belleto.calritix.feature.paymenttransfer.util.TransactionErrorField
import se.belleto.calritix.lib.accessibility.extensions.requestAccessibilityFocus
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.lib.payment.ui.extension.showDatePicker
import se.belleto.calritix.ui.error.OakErrorView
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.TextInputLayoutOakErrorViewAdapter

internal class EInvoiceDetailsFragment : Fragment(R.layout.fragment_e_invoice_details),
    ManagedFragment,
    ChipGroup.OnCheckedStateChangeListener,
    PaymentAccessibilityFragment {

    /**
     * The property getter would otherwise compile to getViewModel(), which clashes on the JVM with
     * the explicit getViewModel() function below, so the getter is renamed.
     */
    @get:JvmName("detailsViewModel")
    private val viewModel: EInvoiceDetailsViewModel by viewModels { defaultViewModelProviderFactory }
    val sharedViewModel: PaymentSharedViewModel by activityViewModels()
    /**
     * Set only when restoring from a saved bundle; a non-null value is also pushed into the view
     * model's fromAccount.
     */
    var selectedAccount: BaseInfoAccount? = null
    /**
     * Restored from the saved bundle like selectedAccount and copied to the view model when
     * non-null.
     */
    var selectedDueDateChip: SelectedDueDateChip? = null
    var savedAmount: String? = null
    var savedDate: String? = null
    var savedNoteToSelf: String? = null

    /**
     * Shown in the due date label and validated when the on-due-date chip is checked, and returned
     * by getDueDateText for any chip other than ASAP or selected date.
     */
    var defaultDueDate: String? = null
    /**
     * Assigned in onViewCreated and cleared in onDestroyView, so view code reaches it through null
     * checks and does nothing once the view is gone.
     */
    var binding: FragmentEInvoiceDetailsBinding? = null

    /**
     * Repeats whichever request the view model last recorded in operation. NONE and
     * GET_E_INVOICE_DETAILS both reload details for the view model's link. The document request
     * runs only if documentResponse already holds a documentId, and does nothing otherwise.
     */
    override fun performPendingOperation() {
        viewModel.link.let {
            when (viewModel.operation) {
                EInvoiceAPIOperation.NONE -> viewModel.loadDetails(it)
                EInvoiceAPIOperation.GET_E_INVOICE_DETAILS -> viewModel.loadDetails(it)
                EInvoiceAPIOperation.GET_E_INVOICE_DOC_DETAILS -> viewModel.documentResponse.value?.documentId?.let { docId ->
                    viewModel.loadDocument(docId, viewModel.pendingDocumentType)
                }
                EInvoiceAPIOperation.REGISTER_E_INVOICE_PAYMENT -> viewModel.registerPayment(viewModel.registrationId)
                EInvoiceAPIOperation.DELETE_E_INVOICE -> viewModel.deleteEInvoice()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding = FragmentEInvoiceDetailsBinding.bind(view)

        binding?.eInvoiceLinkView?.showInvoiceTextView?.setText(R.string.ptr_e_invoice_show_text)
        binding?.eInvoiceLinkView?.linkHelp?.setText(OakText(R.string.ptr_e_invoice_help_link_text))

        binding?.toolbar?.setupToolbar(OakText(R.string.ptr_e_invoice_details_title)) { EInvoiceDetailsClickListener(this, 1).onClick(null) }
        getViewModel().dueDateEvents.observe(viewLifecycleOwner, Observer(ChildSupportCheckedChangeListener(this, 2)))
        getViewModel().amountEvents.observe(viewLifecycleOwner, Observer(ChildSupportCheckedChangeListener(this, 3)))
        getViewModel().noteEvents.observe(viewLifecycleOwner, Observer(ChildSupportCheckedChangeListener(this, 4)))
        getViewModel().accountEvents.observe(viewLifecycleOwner, Observer(ChildSupportCheckedChangeListener(this, 5)))

        setFragmentResultListener("extraSelectedFromAccount", EInvoiceDetailsResultListener(this, 0))
        setFragmentResultListener("eInvoiceDeleteDialogId", EInvoiceDetailsResultListener(this, 1))

        setFragmentResultListener("dialogExternalBrowserNavigation", EInvoiceDetailsResultListener(this, 2))

        setFragmentResultListener("dialogExternalAppNavigation", EInvoiceDetailsResultListener(this, 3))

        binding?.let { binding ->
            binding.eInvoiceAmountEditText.setOnFocusLost(EInvoiceInputFocusListener(this, binding, 0))
            binding.eInvoiceAmountEditText.addTextChangedListener(AmountTextWatcher(binding.eInvoiceAmountEditText))
            binding.eInvoiceNoteToSelfEditText.setOnFocusLost(EInvoiceInputFocusListener(this, binding, 1))
        }

        with(binding) {
            this?.eInvoiceSaveButton?.setOnClickListener(EInvoiceDetailsClickListener(this@EInvoiceDetailsFragment, 2))
            this?.eInvoiceIgnoreButton?.setOnClickListener(EInvoiceDetailsClickListener(this@EInvoiceDetailsFragment, 3))
            this?.eInvoicePayDateHelpButton?.setOakLinkClickListener(LinkClickHandler(this@EInvoiceDetailsFragment, 1))
            this?.eInvoiceDueDateEditText?.setOnClickListener(EInvoiceDetailsClickListener(this@EInvoiceDetailsFragment, 4))
        }

        // A non-null bundle means the fragment is being recreated. API 33 and above use the
        // BundleCompat helpers, while older versions read the bundle directly with the same keys
        // that onSaveInstanceState writes.
        if (savedInstanceState != null) {
            val sdkInt = Build.VERSION.SDK_INT
            selectedAccount = if (sdkInt >= 33) {
                BundleCompat.getSavedFromAccount(savedInstanceState)
            } else {
                savedInstanceState.getParcelable<BaseInfoAccount>("SavedFromAccount")
            }
            // Only a restored non-null value replaces the view model's fromAccount, so a missing
            // key leaves the current one unchanged.
            selectedAccount?.let { getViewModel().fromAccount = it }
            selectedDueDateChip = if (sdkInt >= 33) {
                BundleCompat.getSavedChip(savedInstanceState)
            } else {
                savedInstanceState.get("SavedChip") as? SelectedDueDateChip
            }
            selectedDueDateChip?.let { getViewModel().selectedDueDateChip = it }
            savedAmount = savedInstanceState.getString("SavedAmount")
            savedDate = savedInstanceState.getString("SavedDate")
            savedNoteToSelf = savedInstanceState.getString("SavedNoteToSelf")
        }

        getViewModel().loadingEvents.observe(viewLifecycleOwner, Observer(ChildSupportCheckedChangeListener(this, 1)))

        binding?.eInvoiceAmountLayout?.setupAccessibility()
        binding?.eInvoiceDueDateLayout?.setupAccessibility()
        binding?.noteToSelfLayout?.setupAccessibility()

        binding?.editInvoiceScrollview?.applyWindowInsets()
    }

    /**
     * Shows or removes the loading indicator; GONE also frees its layout space.
     */
    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * The divider has no view of its own here, so it reuses the loading indicator's visibility.
     */
    override fun setDividerVisible(visible: Boolean) = setLoadingVisible(visible)

    /**
     * The branches are tried in order: on due date, then ASAP, then select date. If more than one
     * id were in the list, the earlier match wins, and an empty list changes nothing.
     */
    override fun onCheckedChanged(group: ChipGroup, checkedChipIds: MutableList<Int>) {
        with(binding ?: return) {
            when {
                // Hides the manual date field and shows the invoice's default due date, which is
                // validated at once so a date not after today shows the error.
                checkedChipIds.contains(R.id.chip_e_invoice_on_due_date) -> {
                    this.eInvoiceDueDateLayout.visibility = View.GONE
                    this.dueDateDetails.root.visibility = View.VISIBLE
                    this.dueDateDetails.dueDateLabel.text = defaultDueDate
                    validateDueDate(defaultDueDate)
                    getViewModel().selectedDueDateChip = SelectedDueDateChip.ON_DUE_DATE
                }
                // ASAP clears both the text field and the view model's dueDate, so getDueDateText
                // returns null for it.
                checkedChipIds.contains(R.id.chip_e_invoice_asap) -> {
                    this.dueDateDetails.root.visibility = View.GONE
                    this.eInvoiceDueDateLayout.visibility = View.GONE
                    this.eInvoiceDueDateEditText.setText(null)
                    this.dueDateOptionChipGroup.checkChipById(this.chipEInvoiceAsap.id, this@EInvoiceDetailsFragment)
                    getViewModel().selectedDueDateChip = SelectedDueDateChip.AS_SOON_AS_POSSIBLE
                    getViewModel().dueDate = null
                }
                // Opens the picker preset to the view model's current dueDate. If that parses to
                // null, the picker gets no initial time.
                checkedChipIds.contains(R.id.chip_e_invoice_select_date) -> {
                    this.dueDateDetails.root.visibility = View.GONE
                    showDatePicker(DateUtil.parseDate(getViewModel().dueDate))
                }

                else -> {}
            }
        }
    }

    /**
     * Picks the due date string from the chosen chip. For example, SELECTED_DATE returns the edit
     * text's contents, while a chip that was never set falls through to defaultDueDate.
     */
    fun getDueDateText(): String? {
        return when (getViewModel().selectedDueDateChip) {
            SelectedDueDateChip.AS_SOON_AS_POSSIBLE -> null
            SelectedDueDateChip.SELECTED_DATE -> binding?.eInvoiceDueDateEditText?.text.toString()
            else -> defaultDueDate
        }
    }

    fun getViewModel() = viewModel

    override fun getErrorViewMap(): Map<String, OakErrorView> = buildErrorViewMap()

    /**
     * Shows the picker through the parent fragment manager using the e-invoice calendar title; the
     * picked result goes to the listener created with code 6.
     */
    fun showDatePicker(calendar: Calendar?) {
        parentFragmentManager.showDatePicker(
            R.string.ptr_e_invoice_calendar_title,
            calendar?.timeInMillis,
            false,
            null,
            ChildSupportCheckedChangeListener(this, 6),
        )
    }

    /**
     * Error views can be plain Views or adapters around a TextInputLayout. An adapter moves
     * accessibility focus to its inner edit text, and any other type gets no focus.
     */
    override fun focusError(errorView: OakErrorView) {
        val errorView = when (errorView) {
            is View -> errorView
            is TextInputLayoutOakErrorViewAdapter -> errorView.textInputLayout?.editText
            else -> null
        }
        errorView?.requestAccessibilityFocus()
    }

    /**
     * Only shows the error and never hides it, so a later valid date leaves the earlier error
     * visible.
     */
    fun validateDueDate(input: String?) {
        // A due date after today needs no error
        if (DateUtil.compareWithToday(input) > 0) return
        binding?.dueDateDetails?.errorView?.visibility = View.VISIBLE
        binding?.dueDateDetails?.errorView?.setErrorText(OakText(R.string.ptr_e_invoice_choose_a_date_error_message))
    }

    /**
     * Maps each TransactionErrorField key to the view that displays its error, and returns an
     * empty map after the view is destroyed. Text input layouts are wrapped in adapters so they
     * fit the OakErrorView type.
     */
    override fun buildErrorViewMap(): Map<String, OakErrorView> {
        val binding = binding ?: return emptyMap()
        val amountErrorView = TextInputLayoutOakErrorViewAdapter(binding.eInvoiceAmountLayout)
        val noteErrorView = TextInputLayoutOakErrorViewAdapter(binding.noteToSelfLayout)
        val dueDateErrorView = TextInputLayoutOakErrorViewAdapter(binding.eInvoiceDueDateLayout)
        return mapOf(
            TransactionErrorField.FROM_ACCOUNT_ID.getField() to binding.eInvoiceFromAccountPicker,
            TransactionErrorField.AMOUNT.getField() to amountErrorView,
            TransactionErrorField.DATE.getField() to binding.dueDateDetails.errorView,
            TransactionErrorField.NOTE.getField() to noteErrorView,
            TransactionErrorField.DATE.getField() to if (getViewModel().selectedDueDateChip == SelectedDueDateChip.ON_DUE_DATE) binding.dueDateDetails.errorView else dueDateErrorView,
        )
    }

    /**
     * Saves the account and chip from the view model and the raw text of the amount, date and note
     * fields. Nothing is written once the binding is null.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        binding?.let {
            outState.putParcelable(LOCAL_VALUES.SAVED_FROM_ACCOUNT, getViewModel().fromAccount)
            outState.putSerializable(LOCAL_VALUES.SAVED_CHIP, getViewModel().selectedDueDateChip)
            outState.putString(LOCAL_VALUES.SAVED_AMOUNT, it.eInvoiceAmountEditText.text.toString())
            outState.putString(LOCAL_VALUES.SAVED_DATE, it.eInvoiceDueDateEditText.text.toString())
            outState.putString(LOCAL_VALUES.SAVED_NOTE, it.eInvoiceNoteToSelfEditText.text.toString())
        }
    }

    /**
     * Besides releasing the binding, this clears the shared PaymentTransferBaseInfoCache.baseInfo
     * when the view goes away.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        PaymentTransferBaseInfoCache.baseInfo = null
    }

    /**
     * Bundle keys for saved state; each must equal the literal string that onViewCreated reads
     * back on older API levels.
     */
    object LOCAL_VALUES {
        const val SAVED_CHIP = "SavedChip"
        const val SAVED_FROM_ACCOUNT = "SavedFromAccount"
        const val SAVED_AMOUNT = "SavedAmount"
        const val SAVED_DATE = "SavedDate"
        const val SAVED_NOTE = "SavedNoteToSelf"
    }
}
