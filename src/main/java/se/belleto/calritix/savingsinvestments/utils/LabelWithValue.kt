package se.belleto.calritix.savingsinvestments.utils

/** A table cell of a label and its value on the next line; a dash where there is no value. */
fun labelWithValue(label: String, value: String?): String = "$label\n${value ?: "\u2014"}"
