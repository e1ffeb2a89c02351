/*
 * Keys the view model by the `instrumentId` argument, feeds it each edit of the price field and
 * the save tap as actions, and redraws from its `uiState`. The state disables save while saving,
 * puts its error on the price field and, once the alert is added, sets an empty result under
 * `requestKeyPriceAlertAdded` and closes the sheet.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.details.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.savingsinvestments.databinding.AddPriceAlertBottomSheetBinding
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AddAlertAction
import se.belleto.calritix.feature.savingsinvestments.securities.details.viewmodel.AddAlertViewModel
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

/**
 * Adds a price alert on the instrument (`instrumentId`, named `securityName`): at or above, or at or below, a
 * limit. Kept at the bank, the sheet closes and tells the alerts sheet (`requestKeyPriceAlertAdded`); a limit
 * the bank refuses shows its message at the field. The trigger chips go through [TriggerTypeListener].
 */
class AddAlertBottomSheetFragment : OakBottomSheetDialogFragment() {

    /**
     * Made on first access; a missing `instrumentId` argument gives an empty id rather than an
     * exception.
     */
    val viewModel: AddAlertViewModel by viewModels {
        object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T =
                AddAlertViewModel(requireArguments().getString("instrumentId").orEmpty()) as T
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        AddPriceAlertBottomSheetBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setBehaviorState(3, false)
        val binding = AddPriceAlertBottomSheetBinding.bind(view)
        binding.title.text = getString(R.string.alerts_add_price_alert_title, requireArguments().getString("securityName").orEmpty())
        binding.triggerTypeChipGroup.setOnCheckedStateChangeListener(TriggerTypeListener(binding, this))
        // The text can be null here; it is passed on as an empty string, so the view model always
        // gets a string.
        binding.priceInput.doAfterTextChanged { viewModel.onAction(AddAlertAction.PriceChanged(it?.toString().orEmpty())) }
        binding.saveButton.setOnClickListener {
            binding.saveButton.requestFocusFromTouch()
            viewModel.onAction(AddAlertAction.AddAlert)
        }
        // Observed with the view's lifecycle, so updates stop when the view is destroyed; each
        // state sets the button, the error and the closing together.
        viewModel.uiState.observe(viewLifecycleOwner) { state ->
            binding.saveButton.isEnabled = !state.isSaving
            binding.priceInputLayout.error = state.error
            if (state.isAdded) {
                // The result is set before `dismiss()` so the alerts sheet listening under this
                // key learns of the new alert even as this sheet closes.
                setFragmentResult("requestKeyPriceAlertAdded", bundleOf())
                dismiss()
            }
        }
    }
}
