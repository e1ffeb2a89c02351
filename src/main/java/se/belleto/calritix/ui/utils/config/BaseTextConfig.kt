package se.belleto.calritix.ui.utils.config

import se.belleto.calritix.ui.utils.OakText

/** A text of an Oak component, with an optional description read instead of it by a screen reader. */
interface BaseTextConfig {
    val text: OakText
    val contentDescription: OakText?
}
