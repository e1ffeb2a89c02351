/*
 * Renders the date-filter state of DateSearchViewModel in a bottom sheet and forwards every tap to
 * that view model, which makes all decisions. The state flow sets which chip is checked, the
 * date-range text and the OK button label. The effect flow opens a date-range picker, hands the
 * chosen dates back to the parent fragment manager, or dismisses the sheet. Both flows are gated
 * on the fragment lifecycle being at least STARTED and are launched in the view lifecycle scope,
 * so collection stops when the view is destroyed.
 */
package se.belleto.calritix.feature.accountmanager.account.history

import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.util.Pair
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import androidx.lifecycle.lifecycleScope
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.DateSearchEffect
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.DateSearchViewModel
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.SearchPositiveButtonType
import se.belleto.calritix.feature.accountmanager.account.history.viewmodel.SelectedFilter
import se.belleto.calritix.feature.accountmanager.common.formatChipDate
import se.belleto.calritix.feature.accountmanager.databinding.FragmentSearchDateBottomSheetBinding
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

internal class DateSearchBottomSheet : OakBottomSheetDialogFragment() {

    /**
     * The view model is built by viewModelFactoryProvider from the base dialog class, so its
     * dependencies come from there rather than from this fragment.
     */
    private val viewModel by viewModels<DateSearchViewModel> { viewModelFactoryProvider }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_search_date_bottom_sheet, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the view that onCreateView already inflated without attaching it, so both flows
        // and the listeners below share this one binding.
        val binding = FragmentSearchDateBottomSheetBinding.bind(view)
        viewModel.state.flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .onEach { state ->
                with(binding) {
                    val startDate = state.startDate
                    val endDate = state.endDate
                    // Every branch first calls resetFilters, so the chip and text from the
                    // previous state never carry over. A chip is made checkable only while its own
                    // filter is selected, so the checked look follows the state rather than the
                    // raw tap.
                    when (state.selectedFilter) {
                        SelectedFilter.CUSTOM -> {
                            resetFilters()
                            // A custom range checks no chip and shows only the formatted start and
                            // end dates.
                            showDateRange(startDate?.formatChipDate(), endDate?.formatChipDate())
                        }
                        SelectedFilter.MONTH -> {
                            resetFilters()
                            chipMonth.isCheckable = true
                            chipMonth.isChecked = true
                            chipWeek.isCheckable = false
                            showDateRange(startDate?.formatChipDate(), endDate?.formatChipDate())
                        }
                        SelectedFilter.WEEK -> {
                            resetFilters()
                            chipWeek.isCheckable = true
                            chipWeek.isChecked = true
                            chipMonth.isCheckable = false
                            showDateRange(startDate?.formatChipDate(), endDate?.formatChipDate())
                        }
                        // With no filter, both chips end up unchecked and the date text is set to
                        // the generic_empty string.
                        SelectedFilter.NONE -> resetFilters()
                    }

                    when (val type = state.positiveButtonType) {
                        SearchPositiveButtonType.ShowAllTransactionButton -> {
                            okButton.setText(R.string.ptr_search_transaction_button_text_no_filter)
                        }
                        is SearchPositiveButtonType.TransactionCountButton -> {
                            val count = type.transactionCount
                            okButton.text = okButton.resources.getQuantityString(
                                R.plurals.ptr_search_transaction_button_text_with_filter,
                                count,
                                count
                            )
                        }
                        SearchPositiveButtonType.OkButton -> {
                            okButton.setText(R.string.generic_ok)
                        }
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        viewModel.effects
            .flowWithLifecycle(lifecycle, Lifecycle.State.STARTED)
            .onEach { effect ->
                when (effect) {
                    is DateSearchEffect.ShowCalenderDialog -> {
                        // Only days up to effect.validatorPoint can be picked, so later dates are
                        // disabled in the calendar.
                        val constraints = CalendarConstraints.Builder()
                            .setValidator(DateValidatorPointBackward.before(effect.validatorPoint))
                            .build()

                        // The picker opens preselected with the current range and is shown in this
                        // sheet's child fragment manager. Its positive button passes the
                        // selection's first and second millisecond values to
                        // onApplyCalenderDateRange, and the view model then emits new state.
                        MaterialDatePicker
                            .Builder
                            .dateRangePicker()
                            .setSelection(Pair(effect.startMillis, effect.endMillis))
                            .setTheme(R.style.OakMaterialCalendarTheme)
                            .setTitleText(R.string.ptr_search_transaction_date_range_picker)
                            .setCalendarConstraints(constraints)
                            .build()
                            .apply { show(this@DateSearchBottomSheet.childFragmentManager, tag) }
                            .addOnPositiveButtonClickListener { pair ->
                                viewModel.onApplyCalenderDateRange(pair.first, pair.second)
                            }
                    }
                    is DateSearchEffect.NavigateBack -> {
                        // The receiver must listen on the parent fragment manager for
                        // "keyDateSearchResult" and read these two extra names, so renaming any of
                        // these strings breaks the handoff.
                        val bundle = bundleOf(
                            "extraStartDate" to effect.startDate,
                            "extraEndDate" to effect.endDate
                        )
                        parentFragmentManager.setFragmentResult("keyDateSearchResult", bundle)
                        // The sheet is dismissed only after the result has been set, so the parent
                        // receives the dates when the sheet closes.
                        dismiss()
                    }
                    DateSearchEffect.DismissDialog -> {
                        dismiss()
                    }
                }
            }
            .launchIn(viewLifecycleOwner.lifecycleScope)

        with(binding) {
            chipMonth.setOnClickListener { viewModel.onMonthChipClicked() }
            chipWeek.setOnClickListener { viewModel.onWeekChipClicked() }
            clearButton.setOnClickListener { viewModel.onClearClicked() }
            okButton.setOnClickListener { viewModel.onOkClicked() }
            transactionDateTextView.setOnClickListener { viewModel.onDateRangeClicked() }
            // The back key on this layout is consumed and routed to the view model once, on
            // release, so the view model decides whether to dismiss rather than the dialog closing
            // by itself.
            transactionDateLayout.setOnKeyListener { _, keyCode, event ->
                if (keyCode != KeyEvent.KEYCODE_BACK) return@setOnKeyListener false
                if (event.action == KeyEvent.ACTION_UP) viewModel.onBackClicked()
                true
            }
        }
    }

    /**
     * Clears any checked chip, makes both chips uncheckable and sets the date text to the
     * generic_empty string. Callers apply the selected filter on top of this reset.
     */
    private fun FragmentSearchDateBottomSheetBinding.resetFilters() {
        dateRangeChipGroup.clearCheck()
        chipWeek.isCheckable = false
        chipMonth.isCheckable = false
        transactionDateTextView.setText(R.string.generic_empty)
    }

    /**
     * Fills the range text resource with the start and end strings in that order. Callers pass the
     * dates already formatted by formatChipDate.
     */
    private fun FragmentSearchDateBottomSheetBinding.showDateRange(
        startDate: String?,
        endDate: String?
    ) = transactionDateTextView.setText(
                getString(
                R.string.ptr_search_transaction_date_range_text,
                startDate,
                endDate
            )
    )

    companion object
}
