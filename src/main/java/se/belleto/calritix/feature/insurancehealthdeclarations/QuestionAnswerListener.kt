/*
 * Turns a question's answer into a call to updateDisclosureAnswer with the form code, section
 * code, question id and fragment's view model. Yes/no answers store a fixed text, and date
 * questions go through a Material date picker first. The picker's confirm button feeds its
 * selection into a second listener of this class, which formats it and stores it.
 */
package se.belleto.calritix.feature.insurancehealthdeclarations

import com.google.android.material.datepicker.CalendarConstraints
import com.google.android.material.datepicker.DateValidatorPointBackward
import com.google.android.material.datepicker.MaterialDatePicker
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.feature.insurancehealthdeclarations.extensions.updateDisclosureAnswer
import se.belleto.calritix.feature.insurancehealthdeclarations.model.DisclosureQuestion

/**
 * Handles an answer to a disclosure question:
 * mode 0 answers "TRUE" and mode 1 answers "FALSE" when checked,
 * mode 2 opens a date picker for the given value and mode 3 stores the picked date.
 */
internal class QuestionAnswerListener(
    private val mode: Int,
    private val formCode: String,
    private val sectionCode: String,
    private val fragment: QuestionnaireFragment,
    private val question: DisclosureQuestion
) : (Any?) -> Unit {

    /**
     * Builds the date-picker mode (2), the only mode whose answer is a String rather than a
     * Boolean or Long.
     */
    constructor(formCode: String, sectionCode: String, fragment: QuestionnaireFragment, question: DisclosureQuestion) :
        this(2, formCode, sectionCode, fragment, question)

    override fun invoke(answer: Any?) {
        when (mode) {
            // A Boolean is required here; an unchecked box (false) stores nothing rather than
            // clearing the answer.
            0 -> if (answer as Boolean) {
                updateDisclosureAnswer(formCode, sectionCode, question.id, "TRUE", null, fragment.viewModel)
            }

            1 -> if (answer as Boolean) {
                updateDisclosureAnswer(formCode, sectionCode, question.id, "FALSE", null, fragment.viewModel)
            }

            2 -> {
                val value = answer as String
                val currentDate = Calendar.getInstance().timeInMillis

                // Only a value shaped like yyyy-MM-dd with month 01–12 and day 01–31 seeds the
                // picker, so "2021-13-05" or an empty answer opens it on today instead.
                val dateToStart = if (value.matches(Regex("^\\d{4}-(0[1-9]|1[0-2])-(0[1-9]|[12]\\d|3[01])$"))) {
                    DateUtil.toCalendar(value).timeInMillis
                } else {
                    currentDate
                }

                // The validator lets the user pick only dates before the current moment, so future
                // dates cannot be chosen.
                val calendarConstraints = CalendarConstraints
                    .Builder()
                    .setValidator(DateValidatorPointBackward.before(currentDate))
                    .build()

                val datePicker = MaterialDatePicker
                    .Builder.datePicker()
                    .setCalendarConstraints(calendarConstraints)
                    .setSelection(dateToStart)
                    .setTheme(R.style.OakMaterialCalendarTheme)
                    .setTitleText(R.string.disclosure_pick_date)
                    .build()

                datePicker.show(fragment.childFragmentManager, fragment.tag)

                // The picker reports its selection as epoch milliseconds (a Long), which mode 3
                // (handled by the else branch, as is any unknown mode) formats as yyyy-MM-dd with
                // Locale.ROOT before storing it.
                val dateListener = QuestionAnswerListener(3, formCode, sectionCode, fragment, question)
                datePicker.addOnPositiveButtonClickListener { dateListener(it) }
            }

            else -> updateDisclosureAnswer(
                formCode,
                sectionCode,
                question.id,
                SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).format(Date(answer as Long)),
                null,
                fragment.viewModel
            )
        }
    }
}
