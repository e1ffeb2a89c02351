/*
 * Calendar formatting helpers, both using the default locale: one gives a year-month-day string,
 * and the other gives the month name followed by an ordinal day from a string array.
 */
package se.belleto.calritix.feature.monthlysavings.ui.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil

fun Calendar.formatIsoDate(): String {
    return SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        .format(time)
}

fun Calendar.formatOrdinalDate(): String {
    val dayOfMonth = get(Calendar.DAY_OF_MONTH)
    val ordinals = ResourcesUtil.getStringArray(R.array.ordinal_numbers)
    // Day 1 reads index 0 of the ordinal array, so for example the 15th reads index 14.
    return "${getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())} ${ordinals.getOrNull(dayOfMonth - 1)}"
}
