package se.belleto.calritix.feature.evtaren.udf.ui.external.stringExt

/** The account number with all but its last four digits hidden, e.g. "•••• 5678". */
fun String.formatToStringMasked(): String = "•••• " + filter { it.isDigit() }.takeLast(4)
