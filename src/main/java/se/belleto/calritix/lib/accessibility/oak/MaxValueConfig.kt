package se.belleto.calritix.lib.accessibility.oak

import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/** The value of a list item, shown in full. */
object MaxValueConfig {
    fun create(text: OakText): ValueConfig = ValueConfig(text)
}
