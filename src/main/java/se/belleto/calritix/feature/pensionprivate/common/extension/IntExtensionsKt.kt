/*
 * Small Int helpers: one unwraps null to zero, and one maps a zero-based month index to its name
 * resource.
 */
package se.belleto.calritix.feature.pensionprivate.common.extension

import androidx.annotation.StringRes
import se.sparbankerna.calritix.R

fun Int?.unboxOrZero() = if (this != null) this else 0

@StringRes
fun Int.monthNameRes(): Int {
    // Index 0 is January, which matches parseMonthNameRes because it subtracts one from the month
    // in the text. Anything outside 0..11 yields the empty label.
    return when (this) {
        0 -> R.string.generic_month_january
        1 -> R.string.generic_month_february
        2 -> R.string.generic_month_march
        3 -> R.string.generic_month_april
        4 -> R.string.generic_month_may
        5 -> R.string.generic_month_june
        6 -> R.string.generic_month_july
        7 -> R.string.generic_month_august
        8 -> R.string.generic_month_september
        9 -> R.string.generic_month_october
        10 -> R.string.generic_month_november
        11 -> R.string.generic_month_december
        else -> R.string.empty_label
    }
}
