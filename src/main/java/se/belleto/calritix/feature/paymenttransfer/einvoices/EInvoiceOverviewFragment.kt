/*
 * Shows a list of e-invoices to pay, with a from-account picker, a select-all header and a chip
 * group that sets when payments are dated: on each invoice's due date, as soon as possible, or on
 * a date picked in a calendar. The list, chosen chip, date filter and from-account are held in
 * EInvoiceViewModel, whose LiveData drive the adapter, the content visibility and the error
 * banner. The fragment only reacts to clicks and observed state. Results from the account picker
 * and the delete screen arrive as fragment results keyed by the companion constants. The chip,
 * date and account are written in onSaveInstanceState and pushed back into the view model near the
 * end of onViewCreated.
 */
package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.os.Build
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.chip.ChipGroup
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import java.util.Calendar
import java.util.Date
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.setToolbarTitleAndNavigation
import se.belleto.calritix.feature.login.quickbalance.newquickbalance.ui.view.ViewModelFactoryProvider
import se.belleto.calritix.feature.paymenttransfer.accessibility.RecyclerViewItemAccessibilityDelegate
import se.belleto.calritix.feature.paymenttransfer.accessibility.createAccessibilityDelegate
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentEInvoiceListBinding
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.EInvoiceViewModel
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.SelectedDueDateChip
import se.belleto.calritix.feature.paymenttransfer.overview.viewmodel.PaymentSharedViewModel
import se.belleto.calritix.lib.payment.cache.PaymentTransferBaseInfoCache
import se.belleto.calritix.lib.payment.model.AccountInfo
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.lib.payment.ui.extension.showDatePicker
import se.belleto.calritix.ui.utils.OakText

/**
 * Acts as the chip group's listener and as a ManagedFragment, which supplies the loading indicator
 * toggle and the retry hook.
 */
class EInvoiceOverviewFragment : Fragment(R.layout.fragment_e_invoice_list),
    ChipGroup.OnCheckedStateChangeListener,
    ManagedFragment {

    private val viewModel by viewModels<EInvoiceViewModel>(factoryProducer = ViewModelFactoryProvider(22))
    private val sharedViewModel by activityViewModels<PaymentSharedViewModel>()

    /**
     * Non-null only between onViewCreated and onDestroyView. Every use goes through a safe call,
     * so callbacks that arrive after the view is gone do nothing.
     */
    internal var binding: FragmentEInvoiceListBinding? = null
    /**
     * Set by the account-picker result or read from saved state, then passed on to the view model.
     */
    private var fromAccount: BaseInfoAccount? = null
    /**
     * Holds the restored chip only until it is copied into viewModel.selectedChip; the view
     * model's value is the one the rest of the code reads.
     */
    private var selectedChip: SelectedDueDateChip? = null
    private var savedDate: String? = null

    /**
     * Assigned at the end of every onViewCreated, so it is only usable after the view exists.
     */
    lateinit var accessibilityDelegate: RecyclerViewItemAccessibilityDelegate

    /**
     * Position handed over by the delete result when nothing was deleted; -1 means none is
     * pending, and Int.MAX_VALUE means the result carried no position.
     */
    private var restorePosition: Int = -1

    override fun setLoadingVisible(visible: Boolean) {
        binding?.loadingIndicator?.isVisible = visible
    }

    /**
     * The branches are tested in order, so if checkedIds held several of these ids the on-due-date
     * chip would win, then ASAP. An empty list or other ids change nothing. The select-date chip
     * only opens the picker; the chip in the view model changes once a date is actually picked.
     */
    override fun onCheckedChanged(group: ChipGroup, checkedIds: MutableList<Int>) {
        binding?.apply {
            when {
                checkedIds.contains(R.id.chip_e_invoice_list_on_due_date) -> {
                    selectOnDueDate()
                }
                checkedIds.contains(R.id.chip_e_invoice_list_asap) -> {
                    viewModel.selectedChip = SelectedDueDateChip.AS_SOON_AS_POSSIBLE
                    eInvoiceListDueDateLayout.isVisible = false
                    // A null filter stands for ASAP, and the message then checks selected invoices
                    // against today's date (see hasItemOnDate).
                    viewModel.setDueDateFilter(null)
                    binding?.eInvoiceListInformationMessage?.isVisible = hasItemOnDate(null)
                }
                checkedIds.contains(R.id.chip_e_invoice_list_select_date) -> {
                    showDatePicker(DateUtil.toCalendar(viewModel.selectedDate))
                }
            }
        }
    }

    /**
     * True shows the list controls and hides searchFeedback; false does the reverse.
     */
    private fun showContent(visible: Boolean) {
        binding?.apply {
            eInvoiceSelectAllHeader.isVisible = visible
            eInvoiceListFromAccountPicker.isVisible = visible
            dueDateOptionChipGroupList.isVisible = visible
            // The date field and the message follow the chosen chip, as its own handlers set them.
            eInvoiceListDueDateLayout.isVisible = visible && viewModel.selectedChip == SelectedDueDateChip.SELECTED_DATE
            eInvoiceListPayDateHelpButton.isVisible = visible
            eInvoiceListInformationMessage.isVisible = visible &&
                hasItemOnDate(viewModel.selectedDate.takeIf { viewModel.selectedChip == SelectedDueDateChip.SELECTED_DATE })
            eInvoiceListAddPaymentButton.isVisible = visible
            toBePaidLabel.isVisible = visible
            searchFeedback.isVisible = !visible
        }
    }

    /**
     * A null start date passes null millis to the picker. The callback gets the picked date as a
     * string and uses it unchanged for the filter, the text field and the date check.
     */
    private fun showDatePicker(startDate: Calendar?) {
        parentFragmentManager.showDatePicker(
            R.string.ptr_e_invoice_calendar_title,
            startDate?.timeInMillis,
            false,
            null,
        ) { dueDateString ->
                viewModel.selectedChip = SelectedDueDateChip.SELECTED_DATE
                viewModel.setDueDateFilter(dueDateString)
                binding?.eInvoiceListDueDateEditText?.setText(dueDateString)
                binding?.eInvoiceListDueDateLayout?.isVisible = true
                binding?.eInvoiceListInformationMessage?.isVisible = hasItemOnDate(dueDateString)
            }
    }

    /**
     * Switches to paying each invoice on its own due date, so the date field and the warning
     * message are hidden.
     */
    private fun selectOnDueDate() {
        viewModel.selectedChip = SelectedDueDateChip.ON_DUE_DATE
        binding?.eInvoiceListDueDateLayout?.isVisible = false
        // Each request gets the due date of its matching e-invoice
        viewModel.requests.map { request ->
            request.dueDate = viewModel.items
                ?.firstOrNull { it.invoice.id == request.invoiceId }
                ?.invoice?.dueDate
        }
        // Setting itemsLiveData notifies its active observers even though the list object is the
        // same one.
        viewModel.itemsLiveData.value = viewModel.items
        binding?.eInvoiceListInformationMessage?.isVisible = false
    }

    /**
     * True when a selected invoice falls due on the payment date, which drives the information
     * message. Only the ASAP and picked-date chips can give true. Example: ASAP chip with date
     * null compares each selected invoice's due date against today's date.
     */
    private fun hasItemOnDate(date: String?): Boolean {
        if (viewModel.selectedChip != SelectedDueDateChip.SELECTED_DATE
            && viewModel.selectedChip != SelectedDueDateChip.AS_SOON_AS_POSSIBLE
        ) {
            return false
        }

        // With no date given, today is formatted as a short date so it compares like a picked date
        // string.
        val dueDate = date ?: DateTimeUtil.formatDate(DateTimeUtil.ShortDate, Date())
        return viewModel.items?.filter { it.isSelected }
            ?.any { DateUtil.isSameDate(dueDate, it.invoice.dueDate) } == true
    }

    /**
     * Binds the view, wires the observers and click handlers, registers the two fragment-result
     * listeners, then restores saved state and creates the accessibility delegate last.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding = FragmentEInvoiceListBinding.bind(view)
        binding?.apply {
            ViewCompat.setAccessibilityHeading(appBar, true)
            appBar.toolbar.setToolbarTitleAndNavigation(
                OakText(appBar.resources.getQuantityString(R.plurals.ptr_e_invoice_overview_title, 0)),
            ) {
                findNavController().popBackStack()
            }

            val adapter = GroupAdapter<GroupieViewHolder>()

            observeItems(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

            viewModel.overviewState.observe(viewLifecycleOwner) { data ->
                showContent(data)
            }
            viewModel.itemsState.observe(viewLifecycleOwner) { data ->
                adapter.update(data)
            }

            eInvoiceSelectAllHeader.setOnClickListener {
                viewModel.toggleSelectAll()
            }
            eInvoiceListDueDateEditText.setOnClickListener {
                showDatePicker(DateUtil.toCalendar(viewModel.selectedDate))
            }
            eInvoiceListPayDateHelpButton.setOakLinkClickListener {
                android.app.AlertDialog.Builder(requireContext())
                    .setTitle(R.string.dialog_e_invoice_date_help_title)
                    .setMessage(R.string.dialog_e_invoice_date_help_msg)
                    .setPositiveButton(R.string.common_dialog_ok_text, null)
                    .create()
                    .show()
            }

            eInvoiceListAddPaymentButton.setOnClickListener {
                findNavController().navigate(R.id.paymentNavigatePaymentCompose)
            }
            viewModel.errorState.observe(viewLifecycleOwner) {
                binding?.eInvoiceListGeneralErrorBanner?.isVisible = it
            }
            recyclerView.adapter = adapter
            eInvoiceListScrollview.applyWindowInsets()

            // REQUEST_EXTRA_KEY is both the request key and the bundle key. On API 33 and later
            // the typed getter is used. A recipient that is not a BaseInfoAccount leaves
            // fromAccount null and the view model untouched.
            setFragmentResultListener(REQUEST_EXTRA_KEY) { _, bundle ->
                fromAccount =
                    (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                        bundle.getParcelable(REQUEST_EXTRA_KEY, AccountInfo::class.java)
                    else bundle.getParcelable<AccountInfo>(REQUEST_EXTRA_KEY))?.getRecipient() as? BaseInfoAccount
                fromAccount?.let { viewModel.setFromAccount(it) }
            }

            // The delete screen reports the item's position, whether it was deleted and its id.
            // The id is marked as visited in either case; a deleted item is removed from the list,
            // otherwise its position is kept for restoring focus.
            setFragmentResultListener(DELETE_KEY) { _, bundle ->
                val position =
                    bundle.getInt(EInvoiceDeleteFragment.ITEM_POSITION, RecyclerView.NO_POSITION)
                val isDeleted =
                    bundle.getBoolean(EInvoiceDeleteFragment.ITEM_DELETED, false)
                // A missing id becomes an empty string rather than null.
                val eInvoiceId = bundle.getString(EInvoiceDeleteFragment.EINVOICE_ID).orEmpty()
                viewModel.setRequestDetailsIdVisitedItem(eInvoiceId)
                if (isDeleted) {
                    viewModel.removeItemLike { it.itemId == eInvoiceId }
                } else {
                    restorePosition =
                        if (position == RecyclerView.NO_POSITION) Int.MAX_VALUE else position
                }
            }

            // Restores the state written in onSaveInstanceState
            if (savedInstanceState != null) {
                fromAccount =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        savedInstanceState.getParcelable(FROM_ACCOUNT, BaseInfoAccount::class.java)
                    } else {
                        savedInstanceState.getParcelable(FROM_ACCOUNT)
                    }
                selectedChip =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        savedInstanceState.getSerializable(SELECTED_CHIP, SelectedDueDateChip::class.java)
                    } else {
                        savedInstanceState.get(SELECTED_CHIP) as? SelectedDueDateChip
                    }
                savedDate = savedInstanceState.getString(SELECTED_DATE)
                fromAccount?.let { viewModel.setFromAccount(it) }
                selectedChip?.let { viewModel.selectedChip = it }
                // Called even when no date was saved, so a null filter is set.
                viewModel.setDueDateFilter(savedDate)
            }

            // The pending restore position is used once and then reset
            val position = restorePosition
            restorePosition = -1
            // Receives -1 unless a restore position was recorded before this point.
            accessibilityDelegate =
                createAccessibilityDelegate(position, recyclerView)
        }
    }

    override fun onRetry() {
        viewModel.retry()
    }

    /**
     * Saves nothing while no view is bound. The date comes from the text field, not the view
     * model, so it is the string last shown to the user.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        binding?.apply {
            outState.putParcelable(FROM_ACCOUNT, viewModel.fromAccount)
            outState.putSerializable(SELECTED_CHIP, viewModel.selectedChip)
            outState.putString(SELECTED_DATE, eInvoiceListDueDateEditText.text.toString())
        }
    }

    /**
     * Drops the binding to release the view and also clears the shared base-info cache.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        PaymentTransferBaseInfoCache.baseInfo = null
    }


    /**
     * Keys for the saved instance state and for the two fragment-result listeners.
     */
    companion object {
        private const val FROM_ACCOUNT = "SavedFromAccount"
        private const val SELECTED_CHIP = "SavedChip"
        private const val SELECTED_DATE = "SavedDate"
        private const val REQUEST_EXTRA_KEY = "extraSelectedFromAccount"
        private const val DELETE_KEY = "EInvoiceDeleteKey"
    }
}
