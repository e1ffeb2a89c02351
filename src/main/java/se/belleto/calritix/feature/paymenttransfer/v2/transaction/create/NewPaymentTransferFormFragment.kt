/*
 * Hosts the new payment or transfer form. It binds the layout, forwards user clicks and picker
 * results to the view model as actions, and hands rendering to two collectors. The view model is
 * built from an init parameter chosen by the navigation argument. On each view creation the
 * binding is stored first, and then the UI state and effect flows are collected on the view
 * lifecycle scope. Both collectors reach the views through the fragment's nullable binding. The
 * companion helper keeps a chip group with at most one checked chip, and the collectors use it.
 */
package se.belleto.calritix.feature.paymenttransfer.v2.transaction.create

import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.CustomerTypeSpecificStringProvider
import se.belleto.calritix.core.ui.extensions.setToolbarAction
import se.belleto.calritix.feature.insurance.view.ActivityResultHandler
import se.belleto.calritix.feature.paymenttransfer.databinding.FragmentPaymentTransferFormBinding
import se.belleto.calritix.feature.paymenttransfer.extensions.getMessageMaxLength
import se.belleto.calritix.feature.paymenttransfer.util.ReferenceType
import se.belleto.calritix.feature.paymenttransfer.v2.transaction.create.model.TransactionSchedule
import se.belleto.calritix.lib.accessibility.extensions.applyAccessibilityHeading
import se.belleto.calritix.ui.chip.OakChip
import se.belleto.calritix.ui.chip.OakChipGroup
import se.belleto.calritix.ui.utils.OakText

class NewPaymentTransferFormFragment : Fragment(R.layout.fragment_payment_transfer_form), View.OnClickListener {

    private val navArgs: NewPaymentTransferFormFragmentArgs by navArgs()

    /**
     * The factory maps the navigation OpenParams one to one onto TransactionInitParams:
     * OpenPayment becomes InitPayment and OpenTransfer becomes InitTransfer. The view model is
     * created lazily on first access and, being fragment scoped, outlives view recreation.
     */
    val vm: NewPaymentTransferFormViewModel by viewModels {
        NewPaymentTransferFormViewModel.Factory(
            when (navArgs.params) {
                is OpenParams.OpenPayment ->
                    TransactionInitParams.InitPayment
                is OpenParams.OpenTransfer ->
                    TransactionInitParams.InitTransfer
            }
        )
    }

    /**
     * Registered in a property initializer, so registration happens while the fragment is
     * constructed, as the Activity Result API requires before the fragment is created. It is
     * public so the effect collector can launch the scanner.
     */
    val invoiceScannerLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this, 11)
    )

    /**
     * Non-null only between onViewCreated and onDestroyView, which is why both collectors read it
     * with safe calls.
     */
    var binding: FragmentPaymentTransferFormBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val newBinding = FragmentPaymentTransferFormBinding.bind(view)

        with(newBinding.paymentTransferAppBar) {
            setTitle(getString(CustomerTypeSpecificStringProvider.provide(R.string.payment_transfer_new_transaction)))
            toolbar.setToolbarAction(OakText(R.string.generic_empty)) {
                vm.dispatch(NewTransactionAction.AppBarActionClicked)
            }
            toolbar.applyAccessibilityHeading()
        }

        // Assigned before the collectors are launched, so the first state or effect they handle
        // finds the views.
        binding = newBinding

        handleUiState()
        handleEffect()

        binding?.let {
            it.fromAccountPicker.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.toAccountPicker.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.chipAsSoonAsPossible.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.chipSelectDate.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.chipRecurring.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.periodicityTextView.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.transactionDateTextView.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.chipReferenceMessage.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.chipReferenceOcr.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.scannerButton.setOnClickListener(this@NewPaymentTransferFormFragment)
            it.payDateHelpButton.setOakLinkClickListener { vm.dispatch(NewTransactionAction.PayDateHelpClicked) }
        }

        // Each listener ignores a bundle that lacks the expected parcelable, so an empty picker
        // result dispatches nothing.
        setFragmentResultListener("extraSelectedFromAccount") { _, bundle ->
            val selectedAccountPickerEntry = bundle.getParcelable<AccountDTO>(EXTRA_SELECTED_ACCOUNT)

            if (selectedAccountPickerEntry != null) {
                vm.dispatch(NewTransactionAction.FromAccountSelected(selectedAccountPickerEntry))
            }
        }

        setFragmentResultListener("extraSelectedRecipient") { _, bundle ->
            val selectedRecipientPickerEntry = bundle.getParcelable<AccountDTO>(EXTRA_SELECTED_RECIPIENT)

            if (selectedRecipientPickerEntry != null) {
                vm.dispatch(NewTransactionAction.RecipientAccountSelected(selectedRecipientPickerEntry))
            }
        }

        // This key matches the type name the effect collector gives the recurring bottom sheet.
        // The chosen periodicity becomes a recurring schedule with a null date.
        setFragmentResultListener("RECURRING") { _, bundle ->
            bundle.getParcelable<PeriodicityDTO>("RECURRING")?.let { periodicityDTO ->
                vm.dispatch(NewTransactionAction.ScheduleSelected(TransactionSchedule.Recurring(periodicityDTO, null)))
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before the view is torn down, so work that is still running no longer holds or
        // writes to the old view hierarchy.
        binding = null
        super.onDestroyView()
    }

    private fun handleUiState() {
        // Collection stops when the view is destroyed and starts again, with a new collector, when
        // the view is recreated.
        viewLifecycleOwner.lifecycleScope.launch {
            vm.uiState.collect(NewPaymentTransferFormUiStateCollector(this@NewPaymentTransferFormFragment))
        }
    }

    private fun handleEffect() {
        viewLifecycleOwner.lifecycleScope.launch {
            vm.effect.collect(NewPaymentTransferFormEffectCollector(this@NewPaymentTransferFormFragment))
        }
    }

    /**
     * Declared on the fragment so it can read fragment resources; the UI state collector calls it
     * inside with(context). Assigning a new filters array replaces any earlier OCR length filter,
     * and the input type goes back to plain text. Switching from OCR back to message therefore
     * resets the field fully.
     */
    fun FragmentPaymentTransferFormBinding.setMessageMaxLength(isCorporate: Boolean) {
        noteToRecipientLayout.hint = getString(R.string.generic_message)
        noteToRecipientEditText.apply {
            inputType = InputType.TYPE_CLASS_TEXT
            filters = arrayOf(
                InputFilter.LengthFilter(
                    this@NewPaymentTransferFormFragment.resources.getInteger(getMessageMaxLength(isCorporate))
                )
            )
        }
    }

    /**
     * A null view, or any id not listed here, falls through without dispatching. The pay date help
     * button has its own link listener and never reaches this method.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.from_account_picker ->
                vm.dispatch(NewTransactionAction.FromAccountPickerClicked)

            R.id.to_account_picker ->
                vm.dispatch(NewTransactionAction.RecipientAccountPickerClicked)

            R.id.chip_as_soon_as_possible ->
                vm.dispatch(NewTransactionAction.ChipPromptlyClicked)

            R.id.chip_select_date ->
                vm.dispatch(NewTransactionAction.ChipOnSelectedDateClicked)

            R.id.chip_recurring ->
                vm.dispatch(NewTransactionAction.ChipRecurringClicked)

            R.id.periodicity_text_view ->
                vm.dispatch(NewTransactionAction.PeriodicityTextViewClicked)

            R.id.transaction_date_text_view ->
                vm.dispatch(NewTransactionAction.DateTextViewClicked)

            R.id.chip_reference_ocr ->
                vm.dispatch(
                    NewTransactionAction.TransactionReferenceTypeChipClicked(
                        ReferenceType.OCR
                    )
                )

            R.id.chip_reference_message ->
                vm.dispatch(
                    NewTransactionAction.TransactionReferenceTypeChipClicked(
                        ReferenceType.MESSAGE
                    )
                )

            R.id.scanner_button ->
                vm.dispatch(NewTransactionAction.InvoiceScannerClicked)
        }
    }

    companion object {
        // Checks the chip with the given id and makes every other chip in the group unchecked and uncheckable
        fun selectChip(chipGroup: OakChipGroup, chipId: Int?) {
            // Checkability is restored first because an earlier call may have made this chip
            // uncheckable.
            if (chipId != null) {
                chipGroup.findViewById<OakChip>(chipId)?.isCheckable = true
                chipGroup.findViewById<OakChip>(chipId)?.isChecked = true
                chipGroup.refreshDrawableState()
            }

            // Example: with chipId null, as for an undetermined form, every chip in the group ends
            // up unchecked and uncheckable.
            chipGroup.children.forEach { view ->
                if (view is OakChip) {
                    if (chipId == null || view.id != chipId) {
                        view.isChecked = false
                        view.isCheckable = false
                    }
                }
            }
        }

    }
}
