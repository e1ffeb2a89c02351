package se.belleto.calritix.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** [text] as a date ("2026-12-14", the bank's form of a day); throws [ParseException] on other text. */
@Throws(ParseException::class)
fun parseDateTime(text: String): Date =
    SimpleDateFormat(DateTimeUtil.ShortDate.pattern, Locale.getDefault()).apply { isLenient = false }.parse(text)
        ?: throw ParseException(text, 0)
