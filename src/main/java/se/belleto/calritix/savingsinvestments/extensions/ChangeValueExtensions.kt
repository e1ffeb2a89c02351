package se.belleto.calritix.savingsinvestments.extensions

import se.sparbankerna.calritix.R

/**
 * @return The color to use based on whether the change value is negative, positive or zero.
 */

fun Double?.trendColor(): Int = when {
    (this == null || this == 0.0) -> R.color.oak_alias_text_high
    // Zero and null give the neutral color, negatives the negative trend color, and positives the
    // positive one.
    this < 0 -> R.color.oak_alias_text_trend_negative
    else -> R.color.oak_alias_text_trend_positive
}
