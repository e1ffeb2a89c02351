package se.belleto.calritix.savingsinvestments.extensions

import se.belleto.calritix.ui.utils.OakText

/** This string resource as a dialog's title. */
fun Int.toTitleText(): OakText = OakText(this)
