package se.belleto.calritix.ui.listitems

import se.belleto.calritix.ui.utils.OakText

/** One button of an [OakButtonsItem]: its text and what a tap does. */
data class ButtonConfig(
    val text: OakText,
    val onClick: () -> Unit
)
