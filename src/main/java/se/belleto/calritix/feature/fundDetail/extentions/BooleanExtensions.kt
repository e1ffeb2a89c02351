package se.belleto.calritix.feature.fundDetail.extentions

import se.sparbankerna.calritix.R

/**
 * A null receiver is treated like false and gives the "no" string.
 */
fun Boolean?.toYesNoStringRes(): Int {
    return if (this == true) R.string.generic_yes else R.string.generic_no
}
