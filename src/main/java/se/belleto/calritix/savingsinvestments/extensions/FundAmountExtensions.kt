package se.belleto.calritix.savingsinvestments.extensions

import java.text.NumberFormat
import java.util.Locale
import se.belleto.calritix.ui.utils.OakText

/** The string resource [this] as an [OakText]. */
fun Int.toOakText(): OakText = OakText(this)

/** This amount with [decimals] decimals, grouped in thousands as Swedish amounts are ("12 345"). */
fun Double.toFormattedAmount(decimals: Int): String =
    NumberFormat.getNumberInstance(Locale("sv", "SE")).apply {
        minimumFractionDigits = decimals
        maximumFractionDigits = decimals
    }.format(this)
