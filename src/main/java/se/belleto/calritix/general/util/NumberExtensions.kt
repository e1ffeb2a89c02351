package se.belleto.calritix.general.util

import kotlin.math.roundToInt

/** The nearest whole number, e.g. 107.5 gives 108. */
fun Double.toRoundedInt(): Int = roundToInt()
