/*
 * Returns the ordinal label for a 1-based number: 1 reads index 0, and out-of-range numbers give
 * empty text.
 */
package se.belleto.calritix.savingsinvestments.extensions

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil

internal fun Int.getOrdinalNumber(): String = ResourcesUtil.getStringArray(R.array.ordinal_numbers).getOrNull(this - 1) ?: ""
