/*
 * String helpers for parsing dates in UTC and for turning numeric text into trend colors or
 * numbers.
 */
package se.belleto.calritix.feature.savingsinvestments.common.extensions

import java.util.TimeZone
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.savingsinvestments.extensions.parseLocalizedDouble

/**
 * The text is always read as UTC and then converted to epoch milliseconds.
 */
fun String?.parseToEpochMillis(format: DateTimeUtil.DateTimeFormat): Long? =
    DateTimeUtil.parseDate(this, TimeZone.getTimeZone(
        "UTC"), format)?.time

/**
 * Negative values map to the negative trend color and positive values to the positive one. Zero or
 * text that does not parse gives null.
 */
fun String?.getTrendColor(): Int? =
    parseLocalizedDouble()?.let { trend ->
      when {
       trend < 0.0 -> R.color.oak_alias_text_trend_negative
       trend > 0.0 -> R.color.oak_alias_text_trend_positive
       else -> null
      }
    }

// Ignores whitespace and accepts a comma as decimal separator; falls back to 0.0
fun String?.toDoubleOrZero(): Double =
    this?.filterNot { it.isWhitespace() }?.replace(",", ".")?.toDoubleOrNull() ?: 0.0
