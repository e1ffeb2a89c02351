/*
 * Bottom sheet where the user enters a from and a to amount, with each edit forwarded to
 * AmountSearchViewModel. The view model answers on two flows: state sets the positive button's
 * label and a warning on the to field, and sideEffect either publishes both amounts as a fragment
 * result and dismisses, dismisses alone, or clears both fields. The fields are prefilled from
 * fromAmount and toAmount before the text listeners are attached, so the prefill itself does not
 * reach the view model.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.AmountSearchEffect
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.AmountSearchViewModel
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.SearchPositiveButtonType
import se.belleto.calritix.feature.accountmanager.databinding.FragmentSearchAmountBottomSheetBinding
import se.belleto.calritix.general.util.AmountInputFilter
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class AmountSearchBottomSheet :
    OakBottomSheetDialogFragment() {

    /**
     * Set by the caller before the sheet is shown and read once in onViewCreated to prefill the
     * field; later edits are not written back here.
     */
    var fromAmount: String? = null
    var toAmount: String? = null
    /**
     * Held only between onViewCreated and onDestroyView so that effect handling can reach the
     * fields; it is null outside that span.
     */
    private var binding: FragmentSearchAmountBottomSheetBinding? = null

    private val viewModel by viewModels<AmountSearchViewModel> { defaultViewModelProviderFactory }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_search_amount_bottom_sheet, container, false)

    override fun onDestroyView() {
        // Releasing the binding here keeps the destroyed view hierarchy from being held by the
        // fragment.
        binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val localBinding = FragmentSearchAmountBottomSheetBinding.bind(view).also {
            binding = it
        }
        val fromAmountInputField = localBinding.transactionFromAmount
        val toAmountInputField = localBinding.transactionToAmount

        localBinding.okButton.setOnClickListener {
            viewModel.onOkButtonClicked()
        }

        localBinding.clearButton.setOnClickListener {
            viewModel.onClearButtonClicked()
        }

        // Text is set before doAfterTextChanged is registered below, so this prefill does not call
        // onFromAmountChanged or onToAmountChanged.
        fromAmountInputField.editText?.setText(this.fromAmount)
        toAmountInputField.editText?.setText(this.toAmount)

        fromAmountInputField.editText?.filters = arrayOf(AmountInputFilter())
        fromAmountInputField.editText?.doAfterTextChanged {
            viewModel.onFromAmountChanged(it?.toString().orEmpty())
        }

        toAmountInputField.editText?.filters = arrayOf(AmountInputFilter())
        toAmountInputField.editText?.doAfterTextChanged {
            viewModel.onToAmountChanged(it?.toString().orEmpty())
        }

        // Collection follows the fragment lifecycle and pauses below STARTED, while the launch
        // scope belongs to the view lifecycle, so it ends when the view is destroyed.
        viewModel.state
            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .onEach { viewState ->
                when (val type = viewState.positiveButtonType) {
                    SearchPositiveButtonType.OkButton -> {
                        localBinding.okButton.setText(R.string.generic_ok)
                    }

                    is SearchPositiveButtonType.TransactionCountButton -> {
                        // The count is passed twice: once to pick the plural form and once as the
                        // format argument. For example, a count of 1 selects the singular wording.
                        localBinding.okButton.text = resources.getQuantityString(
                            R.plurals.ptr_search_transaction_button_text_with_filter,
                            type.transactionCount,
                            type.transactionCount
                        )
                    }

                    SearchPositiveButtonType.ShowAllTransactionButton -> {
                        localBinding.okButton.setText(R.string.ptr_search_transaction_button_text_no_filter)
                    }
                }

                // The warning is shown only on the to field, and it is cleared again whenever the
                // state no longer flags it.
                localBinding.transactionToAmount.error =
                    if (viewState.showAmountWarning) getString(R.string.ptr_search_transaction_amount_warning_text)
                    else null
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Each effect leads to a single UI action. The amounts travel to the listener under
        // "keyAmountSearchResult" and are not read back from the fields.
        viewModel.sideEffect
            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .onEach { effect ->
                when (effect) {
                    is AmountSearchEffect.NavigateToSearchScreen -> {
                        setFragmentResult(
                            requestKey = "keyAmountSearchResult",
                            result = bundleOf(
                                "extraFromAmount" to effect.fromAmount,
                                "extraToAmount" to effect.toAmount
                            )
                        )
                        dismiss()
                    }

                    AmountSearchEffect.CloseDialog -> {
                        dismiss()
                    }

                    AmountSearchEffect.ClearAmountField -> {
                        // Uses the nullable binding instead of localBinding, so an effect that
                        // arrives without a view does nothing. The setText calls fire the text
                        // listeners, so the view model receives the cleared values.
                        binding?.also {
                            it.transactionFromAmount.editText?.setText(R.string.generic_empty)
                            it.transactionToAmount.editText?.setText(R.string.generic_empty)
                        }
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        // Pads the sheet's bottom by the system window inset so its content sits above whatever
        // covers the bottom of the window. The insets are returned as received, so other listeners
        // still get them.
        dialog?.window?.decorView?.let { view ->
            ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
                localBinding.root.setPadding(0, 0, 0, windowInsets.systemWindowInsetBottom)
                windowInsets
            }
        }
    }

    companion object
}
