package se.belleto.calritix.common.util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Reads an ISO date (yyyy-MM-dd), with or without a time after it; throws [ParseException] otherwise. */
@Throws(ParseException::class)
fun parseIsoDate(isoDate: String): Date =
    SimpleDateFormat("yyyy-MM-dd", Locale.ROOT).apply { isLenient = false }.parse(isoDate.take(10))
        ?: throw ParseException(isoDate, 0)
