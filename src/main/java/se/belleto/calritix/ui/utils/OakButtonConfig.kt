package se.belleto.calritix.ui.utils

/** A button of an Oak component: its text and what a tap does. */
data class OakButtonConfig(
    val textConfig: OakTextConfig,
    val onClickListener: () -> Unit,
)
