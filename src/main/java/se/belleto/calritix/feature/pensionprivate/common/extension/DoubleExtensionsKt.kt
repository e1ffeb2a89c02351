/*
 * Formats nullable doubles for display, using a dash for missing values, and maps a value's sign
 * to a trend colour resource.
 */
@file:JvmName("DoubleExtensionsKt")

package se.belleto.calritix.feature.pensionprivate.common.extension

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.savingsinvestments.extensions.format

/**
 * A positive precision goes through format, and a null result from it becomes a dash. A zero or
 * negative precision uses Convert.toText instead, and on that path a null receiver throws
 * NullPointerException.
 */
fun Double?.formatWithPrecision(precision: Int): String {
    return if (precision > 0) {
        val value = format(value = this, precision = precision)
        if (value != null) {
            return value
        }
        return "—"
    } else {
        Convert.toText(this!!)?.let { return it }
        return "—"
    }
}

fun Double?.formatValueOrDash(decimals: Int): String {
    // Values in -1.0..1.0 inclusive always get two decimals, so 0.5 with decimals 0 still shows
    // two, while 12.3 with decimals 0 takes the Convert.toText path.
    return if (this != null) {
        when {
            (this.toDouble() in -1.0..1.0) -> this.formatWithPrecision(precision = 2)
            else -> this.formatWithPrecision(precision = decimals)
        }
    } else {
        "—"
    }
}

fun Double?.trendColorRes(): Int? {
    return if (this == null) {
        null
    } else {
        // Zero, negative zero and NaN match neither sign, so they return null just like a null
        // receiver.
        when {
            Math.signum(this) == -1.0 -> R.color.oak_alias_text_trend_negative
            Math.signum(this) == 1.0 -> R.color.oak_alias_text_trend_positive
            else -> null
        }
    }
}
