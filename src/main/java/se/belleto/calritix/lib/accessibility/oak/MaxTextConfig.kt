package se.belleto.calritix.lib.accessibility.oak

import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.utils.OakText

/** The text of a list item's line, shown in full. */
object MaxTextConfig {
    fun create(text: OakText?): TextConfig = TextConfig(text ?: OakText(null))
}
