package se.belleto.calritix.ui.listitems

import se.belleto.calritix.ui.cards.AccessibilityClassName
import se.belleto.calritix.ui.utils.OakText

/**
 * What an [OakSelectionCardItem]'s card tells accessibility services: the control it acts as, its
 * description and its hint.
 */
data class OakSelectionCardAccessibilityConfig(
    val accessibilityClassName: AccessibilityClassName?,
    val contentDescription: OakText? = null,
    val hint: OakText? = null
)
