package se.belleto.calritix.feature.savingsinvestments.securities.trading.util

import com.google.android.material.datepicker.CalendarConstraints
import kotlinx.parcelize.Parcelize

/** Lets the date picker choose only the days of [validDates] (UTC midnight in milliseconds), the bank's trading days. */
@Parcelize
class OrderDatesValidator(private val validDates: List<Long>) : CalendarConstraints.DateValidator {
    override fun isValid(date: Long): Boolean = date in validDates
}
