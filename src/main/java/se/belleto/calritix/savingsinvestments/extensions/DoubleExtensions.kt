package se.belleto.calritix.savingsinvestments.extensions

import se.belleto.calritix.common.util.Convert

/** The amount in the app's format, e.g. "1 234,50". */
fun Double.formatAmount(): String = Convert.formatAmount(this)
