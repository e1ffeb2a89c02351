package se.belleto.calritix.core.ui.extensions

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The month's name in Swedish ("maj"). */
fun Calendar.formatMonthName(): String = SimpleDateFormat("LLLL", Locale.forLanguageTag("sv-SE")).format(time)

/** The month with its year ("maj 2025"). */
fun Calendar.formatMonthLabel(): String = "${formatMonthName()} ${get(Calendar.YEAR)}"
