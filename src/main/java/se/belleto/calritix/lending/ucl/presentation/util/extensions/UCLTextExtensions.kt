package se.belleto.calritix.lending.ucl.presentation.util.extensions

import androidx.annotation.StringRes
import se.belleto.calritix.ui.utils.OakText

/** [text] as an [OakText]; without it the string [fallback], and without that an empty text. */
fun toOakText(text: String?, @StringRes fallback: Int?): OakText =
    text?.let { OakText(it) } ?: fallback?.let { OakText(it) } ?: OakText()
