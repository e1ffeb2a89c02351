package se.belleto.calritix.lib.payment.ui.extension

import androidx.annotation.StringRes
import androidx.fragment.app.FragmentManager
import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointForward
import com.google.android.material.datepicker.MaterialDatePicker
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset

/**
 * Shows a date picker titled [title] with [dateAfterInMillis] chosen. Unless [isPastDateAllowed], no
 * day before today can be chosen; with [dateBegInMillis] (a yyyy-MM-dd date) no day before it either.
 * [dateHandler] gets the chosen date as yyyy-MM-dd.
 */
fun FragmentManager.showDatePicker(
    @StringRes title: Int,
    dateAfterInMillis: Long?,
    isPastDateAllowed: Boolean,
    dateBegInMillis: String?,
    dateHandler: (String) -> Unit,
) {
    val today = LocalDate.now()
    val earliest = listOfNotNull(
        today.takeUnless { isPastDateAllowed },
        dateBegInMillis?.let { LocalDate.parse(it) },
    ).maxOrNull()
    val builder = MaterialDatePicker.Builder.datePicker().setTitleText(title)
    // The picker works in UTC days: the chosen day is given and read back at UTC midnight.
    val selection = dateAfterInMillis?.let { Instant.ofEpochMilli(it).atZone(java.time.ZoneId.systemDefault()).toLocalDate() }
    selection?.let { builder.setSelection(it.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()) }
    earliest?.let {
        val from = it.atStartOfDay().toInstant(ZoneOffset.UTC).toEpochMilli()
        builder.setCalendarConstraints(
            CalendarConstraints.Builder().setStart(from).setValidator(DateValidatorPointForward.from(from)).build()
        )
    }
    val picker = builder.build()
    picker.addOnPositiveButtonClickListener { millis ->
        dateHandler(Instant.ofEpochMilli(millis).atZone(ZoneOffset.UTC).toLocalDate().toString())
    }
    picker.show(this, "datePicker")
}
