package se.belleto.calritix.common.extensions

import se.belleto.calritix.core.runtime.ApplicationContext
import se.belleto.calritix.ui.utils.OakText

/** The text, resolved against the app's resources. */
fun OakText.toText(): CharSequence? = ApplicationContext.context?.let { resolve(it) }

/** This string as an [OakText]; null is the empty text. */
fun String?.toOakText(): OakText = OakText(this)
fun String?.toOakTextOrNull(): OakText = OakText(this)

/** The text as an [OakText]. */
fun CharSequence.toText(): OakText = OakText(this)
