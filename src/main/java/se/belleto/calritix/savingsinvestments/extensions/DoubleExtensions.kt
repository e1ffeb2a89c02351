package se.belleto.calritix.savingsinvestments.extensions

import se.belleto.calritix.common.util.Convert

/** The amount in the app's format, e.g. "1 234,50". */
fun Double.formatAmount(): String = Convert.formatAmount(this)

/** [value] in the app's format with [precision] decimals, e.g. "0,46"; null for no value. */
fun format(value: Double?, precision: Int): String? =
    value?.let {
        Convert.amountFormat.apply {
            minimumFractionDigits = precision
            maximumFractionDigits = precision
        }.format(it)
    }
