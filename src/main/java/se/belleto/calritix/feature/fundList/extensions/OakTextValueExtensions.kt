package se.belleto.calritix.feature.fundList.extensions

import se.belleto.calritix.ui.utils.OakText

/** This text as it is shown in a list's value. */
fun String.toOakTextValue(): OakText = OakText(this)
