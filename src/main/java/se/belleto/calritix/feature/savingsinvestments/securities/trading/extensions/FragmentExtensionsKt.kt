/*
 * Fragment helpers for the order flow: a blocking alert shown when a national ID is missing, and a
 * themed date picker for choosing an order's validity date. Both are shown through the fragment's
 * child fragment manager. The picker limits selectable days to those allowed by the selection
 * data, and it reports only a confirmed choice back to the caller as a Long.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.trading.extensions

import androidx.fragment.app.Fragment

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.CompositeDateValidator
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.savingsinvestments.securities.trading.model.OrderValidityDateSelectionData
import se.belleto.calritix.feature.savingsinvestments.securities.trading.util.OrderDatesValidator
import se.belleto.calritix.ui.utils.OakText

fun Fragment.showMissingNidAlert(requestKey: String, dialogTag: String, nid: String) {
  AlertDialogFragment.newInstance(
    title = OakText(R.string.nid_missing_alert_title),
    message = OakText(getString(R.string.nid_missing_alert_message, nid)),
    positiveButtonText = OakText(R.string.generic_ok),
    requestKey = requestKey
  ).apply {
    // The alert cannot be dismissed by back press or an outside tap, so it can only be closed with
    // its OK button.
    isCancelable = false
    // Using the child fragment manager keeps the dialog owned by this fragment rather than its
    // activity.
    show(this@showMissingNidAlert.childFragmentManager, dialogTag)
  }
}

fun Fragment.showValidityDatePicker(
  orderValidityDateSelectionData: OrderValidityDateSelectionData,
  onDatePicked: (Long) -> Unit
) {
  MaterialDatePicker.Builder.datePicker().apply {
    setTheme(R.style.OakMaterialCalendarTheme)
    setTitleText(R.string.generic_select_date)

    // Restrict selection to the range and dates given by the selection data
    orderValidityDateSelectionData.validDates.takeIf { it.isNotEmpty() }
      ?.let { dateIntervalList ->
        CalendarConstraints.Builder().apply {
          setValidator(
            CompositeDateValidator.allOf(
              listOf(
                DateValidatorPointForward.from(dateIntervalList.first()),
                DateValidatorPointBackward.before(dateIntervalList.last()),
                OrderDatesValidator(dateIntervalList)
              )
            )
          )
        }.build()
      }
      ?.also {
        setCalendarConstraints(it)
      }

    // Preselects the date held in the selection data, whether or not constraints were applied.
    setSelection(orderValidityDateSelectionData.selectedDate)
  }.build().also { picker ->
    picker.addOnPositiveButtonClickListener { selection -> onDatePicked(selection) }
    picker.show(childFragmentManager, "DATE_PICKER_DIALOG_TAG")
  }
}
