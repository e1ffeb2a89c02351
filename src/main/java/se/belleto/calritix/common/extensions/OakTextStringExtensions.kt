package se.belleto.calritix.common.extensions

import se.belleto.calritix.ui.utils.OakText

/** This text as an [OakText]. */
fun String.asOakText(): OakText = OakText(this)
