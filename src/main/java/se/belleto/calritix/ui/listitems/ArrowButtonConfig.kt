package se.belleto.calritix.ui.listitems

/** One arrow of an [OakPageStepperItem]: whether it can be pressed and what a press does. */
data class ArrowButtonConfig(
    val enabled: Boolean,
    val onClick: (() -> Unit)?,
)
