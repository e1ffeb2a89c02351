package se.belleto.calritix.savingsinvestments.extensions

import java.time.LocalDate

/** A transaction's date (yyyy-MM-dd) as a list shows it; null where it is none or no date. */
fun String?.formatTransactionDate(): String? =
    this?.let { runCatching { LocalDate.parse(it).toString() }.getOrNull() }
