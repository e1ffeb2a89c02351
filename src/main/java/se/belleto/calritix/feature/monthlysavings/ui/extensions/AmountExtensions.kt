package se.belleto.calritix.feature.monthlysavings.ui.extensions

import se.belleto.calritix.common.util.Convert

/** The amount in whole kronor with a space between thousands ("1 000"). */
fun Int.formatAmount(): String = Convert.formatNumber(this)

/** The amount as it is typed, empty when none is. */
fun Int?.amountTextOrEmpty(): String = this?.toString().orEmpty()
