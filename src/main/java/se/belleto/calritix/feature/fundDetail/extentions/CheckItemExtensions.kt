package se.belleto.calritix.feature.fundDetail.extentions

import androidx.annotation.StringRes
import com.xwray.groupie.Group
import se.sparbankerna.calritix.R

/** A row telling whether [textRes] holds for the fund: "Ja" or "Nej". */
internal fun MutableList<in Group>.addCheckItem(@StringRes textRes: Int, isChecked: Boolean) {
    addResourceValueItem(textRes, if (isChecked) R.string.generic_yes else R.string.generic_no)
}
