package se.belleto.calritix.feature.paymenttransfer.extensions

/** An amount as typed, in the form the bank reads ([normalizeAmount]); null when nothing is typed. */
fun parseAmount(text: String?): String? = text?.normalizeAmount()?.takeIf { it.isNotEmpty() }
