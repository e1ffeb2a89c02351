package se.belleto.calritix.feature.paymenttransfer.util

import android.content.Context

import java.util.Locale

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateUtil
import se.belleto.calritix.feature.paymenttransfer.extensions.findPeriodicityHolder

/**
 * Builds the date chip text, with the recurrence appended unless its periodicity is "NONE", e.g.
 * "<date>, <recurring> <periodicity>" with both labels lowercased in the default locale.
 */
internal fun Context.formatDateWithRecurrence(date: String, recurrence: String, keepDate: Boolean): String {
    // The raw date is kept when the caller asks for it or when the date is still to come;
    // otherwise the "as soon as possible" label replaces it.
    val dateLabel = if (keepDate || DateUtil.compareWithToday(date) > 0) {
        date
    } else {
        getString(R.string.ptr_pay_date_chip_asap)
    }

    val periodicityHolder = findPeriodicityHolder(recurrence)
    // A non-recurring transfer shows only the date label, so no comma or recurrence text is added.
    if (periodicityHolder.key == "NONE") {
        return dateLabel
    }

    val recurringLabel = getString(R.string.ptr_recurring).lowercase(Locale.getDefault())
    val periodicityLabel = getString(periodicityHolder.descriptionRes).lowercase(Locale.getDefault())

    return "$dateLabel, $recurringLabel $periodicityLabel"
}
