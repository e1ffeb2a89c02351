package se.belleto.calritix.feature.paymenttransfer.einvoices

import android.view.View
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.paymenttransfer.einvoices.viewmodel.SelectedDueDateChip
import se.belleto.calritix.feature.paymenttransfer.extensions.checkChipById
import se.belleto.calritix.core.network.BelletoNetworkConfig
import se.belleto.calritix.feature.paymenttransfer.extensions.openEInvoice
import se.belleto.calritix.feature.paymenttransfer.futurepayment.model.EInvoiceData
import se.belleto.calritix.feature.paymenttransfer.util.EInvoiceOpenType
import se.belleto.calritix.lib.esigninglib.GetEDocumentViewResponse
import se.belleto.calritix.lib.payment.model.BaseInfoAccount
import se.belleto.calritix.ui.alert.OakAlertType

/**
 * The e-invoice details' observers and its date picker's answer, by [case]: 1 loading (once a bank call has
 * ended, its refusal shows, the invoice asked for opens in ViewEInvoiceActivity, or the e-invoice paid or removed
 * leaves the list, told under "EInvoiceDeleteKey"), 2 the e-invoice's details (who it is paid to, the OCR, its invoice
 * shown when tapped) and due date (the default, chosen at first), 3 its amount, 4 the note to self, 5 the account paid from (tapped, the
 * accounts to choose from), 6 the date
 * chosen in the picker.
 */
internal class ChildSupportCheckedChangeListener(
    private val fragment: EInvoiceDetailsFragment,
    private val case: Int,
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        val binding = fragment.binding ?: return
        when (case) {
            1 -> {
                fragment.setLoadingVisible(value == true)
                if (value == true) return
                val viewModel = fragment.getViewModel()
                viewModel.errors.value?.let {
                    viewModel.errors.value = null
                    fragment.handle(it, OakAlertType.ERROR)
                }
                viewModel.documentToOpen.value?.let {
                    viewModel.documentToOpen.value = null
                    val where = GetEDocumentViewResponse(BelletoNetworkConfig.resolve(it.strippedUrl.orEmpty()), it.ticket, "ticket", it.method)
                    fragment.requireContext().openEInvoice(EInvoiceData(where, EInvoiceOpenType.OPEN_IN_APP))
                }
                viewModel.done.value?.let { (id, _) ->
                    viewModel.done.value = null
                    fragment.setFragmentResult(
                        "EInvoiceDeleteKey",
                        bundleOf(EInvoiceDeleteFragment.ITEM_DELETED to true, EInvoiceDeleteFragment.EINVOICE_ID to id),
                    )
                    // Opened on the e-invoice alone (an e-document's Betala), there is no list to go back to.
                    if (!fragment.findNavController().popBackStack()) fragment.requireActivity().finish()
                }
            }
            2 -> {
                fragment.getViewModel().details.value?.let { invoice ->
                    binding.eInvoiceLinkView.showInvoiceTextView.setOnClickListener {
                        invoice.documentId?.let { fragment.getViewModel().loadDocument(it, "HTML") }
                    }
                    binding.accountDetails.accountName.text = invoice.issuer
                    binding.accountDetails.accountNumber.text = invoice.payeeNumber
                    binding.ocrDetails.ocrNumberTextView.text = invoice.ocr
                }
                fragment.defaultDueDate = value as String?
                binding.dueDateOptionChipGroup.checkChipById(R.id.chip_e_invoice_on_due_date, fragment)
                fragment.onCheckedChanged(binding.dueDateOptionChipGroup, mutableListOf(R.id.chip_e_invoice_on_due_date))
            }
            3 -> binding.eInvoiceAmountEditText.setText(value as String?)
            4 -> binding.eInvoiceNoteToSelfEditText.setText(value as String?)
            5 -> (value as BaseInfoAccount?)?.let { account ->
                binding.eInvoiceFromAccountPicker.setOnClickListener(EInvoiceDetailsClickListener(fragment, 0))
                binding.eInvoiceFromAccountPicker.setLabelText(account.getName())
                binding.eInvoiceFromAccountPicker.setValueText(account.toFormattedPrivateCustomerString())
            }
            6 -> {
                val date = value as String
                binding.eInvoiceDueDateEditText.setText(date)
                binding.eInvoiceDueDateLayout.visibility = View.VISIBLE
                fragment.getViewModel().dueDate = date
                fragment.getViewModel().selectedDueDateChip = SelectedDueDateChip.SELECTED_DATE
            }
        }
    }
}
