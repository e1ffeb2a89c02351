/*
 * A screen where the user types or picks a start and end date. Typed text and calendar picks go to
 * DateSelectionViewModel. Its state comes back as error messages on the two fields. On Save, both
 * field texts and the last calendar picks go to the view model. Its effects become a fragment
 * result under REQUEST_KEY, followed by a back press that leaves the screen. The binding exists
 * only between onViewCreated and onDestroyView, and both collectors run in the view lifecycle
 * scope.
 */
package se.belleto.calritix.feature.edocument

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.os.bundleOf
import androidx.core.widget.doAfterTextChanged
import androidx.fragment.app.setFragmentResult
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import com.google.android.material.datepicker.MaterialDatePicker
import com.google.android.material.textfield.TextInputLayout
import java.util.Calendar
import kotlinx.coroutines.launch
import se.belleto.calritix.common.AwesomeFragment
import se.belleto.calritix.common.view.FocusedHeader
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.feature.edocument.databinding.FragmentEdocumentSelectDateBinding
import se.belleto.calritix.feature.edocument.viewmodel.DateSelectionViewModel
import se.belleto.calritix.feature.edocument.viewmodel.ParsedDate
import se.sparbankerna.calritix.R

class EDocumentSelectDateFragment : AwesomeFragment() {

    // Dates last picked in the calendar dialog for each field, in milliseconds
    var selectedFromDate: Long? = null
    var selectedToDate: Long? = null

    /**
     * Set in onViewCreated and cleared in onDestroyView, so every access goes through safe calls
     * and does nothing while no view exists.
     */
    private var binding: FragmentEdocumentSelectDateBinding? = null

    private val viewModel by viewModels<DateSelectionViewModel>()
    private val args by navArgs<EDocumentSelectDateFragmentArgs>()

    override fun getLayoutResId(): Int = R.layout.fragment_edocument_select_date
    val headerConfig = FocusedHeader.FocusedHeaderConfig(
        R.string.edocument_choose_date_title,
        false,
        true
    )

    val isHeaderVisible: Boolean = true

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Binds to the child view with this id rather than to the root view passed in.
        binding = FragmentEdocumentSelectDateBinding.bind(view.findViewById(R.id.fragment_edocument_select_date))

        (activity as? AppCompatActivity)?.supportActionBar?.hide()

        setupFromDatePicker()
        setupToDatePicker()

        // The stored calendar picks are sent together with whatever text the fields hold at click
        // time, so the view model receives both sources for each date.
        binding?.fragmentEdocumentSelectDateSaveButton?.setOnClickListener {
            onDatePicked(selectedFromDate, selectedToDate)
        }

        // Two child coroutines let state and effects be collected at the same time. Both are
        // cancelled when the view lifecycle ends, so neither keeps running after onDestroyView.
        viewLifecycleOwner.lifecycleScope.launch {
            launch { collectDateSelectionState() }
            launch { collectDateSelectionEffect() }
        }

        binding?.fragmentEdocumentSelectDate?.applyWindowInsets()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        binding = null
    }

    override fun onBackPressed() {
        (activity as? AppCompatActivity)?.onBackPressedDispatcher?.onBackPressed()
    }

    private fun setupFromDatePicker() {
        binding?.fragmentEdocumentSelectDateFrom?.editText?.setOnClickListener {
            showDatePicker(selectedFromDate) { date -> onStartDatePicked(date) }
        }
        binding?.fragmentEdocumentSelectDateFrom?.editText?.doAfterTextChanged { text ->
            viewModel.onStartDateTextChanged(text?.toString().orEmpty())
        }
    }

    private fun setupToDatePicker() {
        binding?.fragmentEdocumentSelectDateTo?.editText?.setOnClickListener {
            showDatePicker(selectedToDate) { date -> onEndDatePicked(date) }
        }
        binding?.fragmentEdocumentSelectDateTo?.editText?.doAfterTextChanged { text ->
            viewModel.onEndDateTextChanged(text?.toString().orEmpty())
        }
    }

    /**
     * A null selection opens the picker with no preselected day. Otherwise the last picked value
     * for that field is shown. The callback runs only on the confirm button and receives the
     * chosen day in milliseconds.
     */
    private fun showDatePicker(selection: Long?, onSelected: (Long) -> Unit) {
        val picker = MaterialDatePicker.Builder.datePicker()
            .setSelection(selection)
            .build()
        picker.addOnPositiveButtonClickListener { onSelected(it) }
        picker.show(childFragmentManager, null)
    }

    private suspend fun collectDateSelectionState() {
        // Every state emission re-evaluates both fields, so an error shown earlier is removed as
        // soon as a new state no longer calls for it.
        viewModel.dateSelectionState.collect { dateSelectionState ->
            showDateError(dateSelectionState.startDate, dateSelectionState.showErrors, binding?.fragmentEdocumentSelectDateFrom)
            showDateError(dateSelectionState.endDate, dateSelectionState.showErrors, binding?.fragmentEdocumentSelectDateTo)
        }
    }

    private suspend fun collectDateSelectionEffect() {
        viewModel.dateSelectionEffect.collect { effect ->
            when (effect) {
                is DateSelectionEffect.SetNegativeResult -> setNegativeResult()

                is DateSelectionEffect.SetPositiveResult -> {
                    setPositiveResult(
                        effect.startDate,
                        effect.endDate
                    )
                }
            }
        }
    }

    /**
     * Storing the pick makes a reopened picker start on it and makes Save send it. Typing in the
     * field afterwards does not clear it.
     */
    private fun onStartDatePicked(date: Long) {
        selectedFromDate = date
        viewModel.onStartDateSelected(date)
    }

    private fun onEndDatePicked(date: Long) {
        selectedToDate = date
        viewModel.onEndDateSelected(date)
    }

    private fun onDatePicked(startDate: Long?, endDate: Long?) {
        binding?.run {
            viewModel.onSaveClicked(
                startText = fragmentEdocumentSelectDateFrom.editText?.text?.toString().orEmpty(),
                endText = fragmentEdocumentSelectDateTo.editText?.text?.toString().orEmpty(),
                startDate = startDate,
                endDate = endDate,
            )
        }
    }

    /**
     * An error appears only when showError is true and the date is InvalidFormat or InvalidDate.
     * Every other case clears the field's error, including a null date and any other ParsedDate.
     */
    private fun showDateError(date: ParsedDate?, showError: Boolean, textInputLayout: TextInputLayout?) {
        textInputLayout?.let {
            when {
                date is ParsedDate.InvalidFormat && showError -> {
                    textInputLayout.error = getString(R.string.edocument_filter_date_invalid_date_format_error)
                    textInputLayout.isErrorEnabled = true
                }

                date is ParsedDate.InvalidDate && showError -> {
                    textInputLayout.error = getString(R.string.edocument_filter_date_invalid_date_error)
                    textInputLayout.isErrorEnabled = true
                }

                else -> {
                    textInputLayout.isErrorEnabled = false
                    textInputLayout.error = null
                }
            }
        }
    }

    /**
     * This bundle carries no keys at all. The positive result, by contrast, sets
     * STATE_NEGATIVE_RESULT to false, so a listener can tell the two apart by that key.
     */
    private fun setNegativeResult() {
        val result = bundleOf()

        setFragmentResult(REQUEST_KEY, result)

        // Popping the screen only after posting the result means the listener receives it when
        // this screen closes.
        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * Calendar values are stored as milliseconds. A null date is stored under its key as a null
     * value rather than left out.
     */
    private fun setPositiveResult(startDate: Calendar?, endDate: Calendar?) {
        val result = bundleOf(
            STATE_NEGATIVE_RESULT to false,
            STATE_START_DATE to startDate?.timeInMillis,
            STATE_END_DATE to endDate?.timeInMillis
        )

        setFragmentResult(REQUEST_KEY, result)

        activity?.onBackPressedDispatcher?.onBackPressed()
    }

    /**
     * The result listener must use these keys to read the outcome.
     */
    companion object {
        const val REQUEST_KEY = "eDocumentSelectDateRequestKey"
        const val STATE_NEGATIVE_RESULT = "eDocumentSelectDateNegativeResult"
        const val STATE_START_DATE = "eDocumentSelectDateStartDate"
        const val STATE_END_DATE = "eDocumentSelectDateEndDate"
    }
}
