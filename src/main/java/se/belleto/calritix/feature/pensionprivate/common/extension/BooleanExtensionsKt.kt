/*
 * Maps a nullable Boolean to the localized yes or no text and keeps null as null, so callers can
 * tell a missing value from false.
 */
package se.belleto.calritix.feature.pensionprivate.common.extension

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.ResourcesUtil

fun Boolean?.toYesNoText(): String? = this?.let {
    if (it) ResourcesUtil.getString(R.string.generic_yes) else ResourcesUtil.getString(R.string.generic_no)
}
