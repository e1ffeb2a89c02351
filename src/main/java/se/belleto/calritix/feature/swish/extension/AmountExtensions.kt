package se.belleto.calritix.feature.swish.extension

import se.belleto.calritix.common.extensions.formatAmount

/** A whole number of kronor given as text, as the app shows amounts ("15 000 kr"); other text as it is. */
fun String.formatAmount(): String = toLongOrNull()?.let { formatAmount(it) } ?: this
