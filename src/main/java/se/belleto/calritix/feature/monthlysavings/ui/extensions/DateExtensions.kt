package se.belleto.calritix.feature.monthlysavings.ui.extensions

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil

/** This date (yyyy-MM-dd) as a calendar; null when it is no such date. */
fun String?.parseAsYyyyMmDd(): Calendar? = try {
    this?.let { text -> SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { isLenient = false }.parse(text) }
        ?.let { date -> Calendar.getInstance().apply { time = date } }
} catch (e: ParseException) {
    null
}

/** The day of the month, as the details of a saving name it ("Den 27:e"). */
fun Calendar.toDayOfMonthText(): String =
    ResourcesUtil.getString(R.string.sni_monthly_savings_day_of_month, ResourcesUtil.getStringArray(R.array.ordinal_numbers)[get(Calendar.DAY_OF_MONTH) - 1])
