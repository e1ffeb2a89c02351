package se.belleto.calritix.ui.utils.config

import se.belleto.calritix.ui.utils.OakText

/** A text of an Oak view with the description a screen reader reads for it (null: the text itself). */
interface BaseTextConfig {
    val text: OakText
    val contentDescription: OakText?
}
