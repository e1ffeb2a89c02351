package se.belleto.calritix.general.util

/** The stored value as a string, or null when there is none or it is blank. */
fun Any?.asNullableString(): String? = this?.toString()?.takeIf { it.isNotBlank() }
