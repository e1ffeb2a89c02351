/*
 * Provides small helpers for joining strings, formatting times and parsing ISO timestamps, and for
 * wrapping strings or resource ids in OakText. parseDate chooses an ISO pattern from the string
 * length and is the shared parser behind isToday and formatRelativeDate.
 */
package se.belleto.calritix.savingsinvestments.extensions

import java.util.Calendar
import java.util.Date
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.Convert
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.StringUtil
import se.belleto.calritix.common.util.toDateOrNull
import se.belleto.calritix.ui.utils.OakText

internal fun joinNonEmpty(first: String?, second: String?): String {
    // A null first becomes empty, and second is added with a leading space only when it is
    // non-empty. So (null, "B") gives " B" and ("A", null) gives "A".
    return (first ?: "") + (if (!second.isNullOrEmpty()) " $second" else "")
}

/**
 * Splits the time into two-character groups joined by colons: "1530" gives "15:30", while an odd
 * length such as "153" gives "15:3". Blank input is returned unchanged.
 */
fun formatCutOffTime(cutOffTime: String): String =
    if (cutOffTime.trim().isNotEmpty()) cutOffTime.chunked(2).joinToString(":") else cutOffTime

fun String?.formatMediumTimeOrDash(): String = this?.let {
    it.toDateOrNull(null, DateTimeUtil.IsoWithTimezone)
}.let {
    DateTimeUtil.formatDate(
        DateTimeUtil.MediumTime,
        it,
        "\u2014",
    )
}

fun String?.isToday(): Boolean {
    // Formats both now and the parsed date as IsoWithTimezone strings and compares them with
    // Convert.isSameDate. A null receiver or an unparsable string ends up false through the ==
    // true check.
    return this != null && Calendar.getInstance().time.let {
        DateTimeUtil.formatDate(
            DateTimeUtil.IsoWithTimezone,
            it,
            "\u2014",
        )
    }.let { reference ->
        parseDate()?.let {
            Convert.isSameDate(
                DateTimeUtil.formatDate(
                    DateTimeUtil.IsoWithTimezone,
                    it,
                ),
                reference,
            )
        }
    } == true
}

fun String.firstCommaSeparatedPart(): String = if (contains(",")) split(",").first() else this

/**
 * A timestamp from today shows only its time (MediumTime), and any other day shows ShortDate. If
 * parsing fails, fallback is returned, and it may itself be null.
 */
fun String?.formatRelativeDate(fallback: String?): String? {
    return parseDate()?.let {
        DateTimeUtil.formatDate(
            if (Convert.isSameDay(Calendar.getInstance().time.time, it.time))
                DateTimeUtil.MediumTime
            else
                DateTimeUtil.ShortDate,
            it,
            fallback,
        )
    } ?: fallback
}

fun String?.parseDate(): Date? {
    return this?.let {
        it.toDateOrNull(
            null,
            when (it.length) {
                20 -> DateTimeUtil.IsoWithoutMillisecondsWithTimezone
                24 -> DateTimeUtil.IsoWithMillisecondsZulu
                29 -> DateTimeUtil.IsoWithMillisecondsAndTimezone
                else -> DateTimeUtil.IsoWithTimezone
            },
        )
    }
}

/**
 * A null resource id becomes the generic_empty resource, so callers always get an OakText.
 */
fun Int?.toOakTextOrEmpty() = this?.let { OakText(this) } ?: OakText(R.string.generic_empty)

/** The same as [titleRes]`.toOakTextOrEmpty()`. */
fun toOakTextOrEmpty(titleRes: Int) = titleRes.toOakTextOrEmpty()

fun String?.toOakText() = OakText(this)

/**
 * Parses a decimal string into a [Double], handling both comma and period as decimal separators.
 * Percent signs are removed, so values formatted as "0,20%" or "0.20%" can be parsed.
 */
fun String?.parseLocalizedDouble(): Double? =
    StringUtil.nullIfEmpty(StringUtil.clean(this))
        ?.replace(",", ".")
        ?.replace("%", "")
        ?.toDoubleOrNull()

/** The string resource as an [OakText]. */
fun Int.toOakTextRes() = OakText(this)
