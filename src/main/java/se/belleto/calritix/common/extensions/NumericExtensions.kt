package se.belleto.calritix.common.extensions

/** True for digits only (no sign, no spaces); an empty text is not numeric. */
fun String.isNumeric(): Boolean = isNotEmpty() && all { it in '0'..'9' }
