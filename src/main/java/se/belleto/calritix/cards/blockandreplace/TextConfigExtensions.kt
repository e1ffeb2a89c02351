package se.belleto.calritix.cards.blockandreplace

import androidx.annotation.StringRes
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The text of this string resource as a list item line. */
fun @receiver:StringRes Int.toTextConfig(): TextConfig = TextConfig(OakText(this))
