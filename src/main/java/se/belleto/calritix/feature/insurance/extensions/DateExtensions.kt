package se.belleto.calritix.feature.insurance.extensions

import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/** A date as the sign-ups show it, "15 juni 2027". */
fun LocalDate.toFormattedDate(): String = format(DateTimeFormatter.ofPattern("d MMMM yyyy", Locale("sv", "SE")))
