package se.belleto.calritix.savingsinvestments.utils

/** A label and its value on one line, e.g. "Pris 42,50 SEK". */
fun String.joinLabelValue(value: String): String = "$this $value"
