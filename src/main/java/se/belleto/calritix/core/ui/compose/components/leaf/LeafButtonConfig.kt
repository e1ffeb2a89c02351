package se.belleto.calritix.core.ui.compose.components.leaf

/** A button of a Leaf component: its [text] and what a click does. */
data class LeafButtonConfig(
    val text: String,
    val onClick: () -> Unit
)
