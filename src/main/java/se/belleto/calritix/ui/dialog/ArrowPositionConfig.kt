package se.belleto.calritix.ui.dialog

/** Which edge of a tooltip its arrow sits on. */
enum class ArrowDirection {
    UP,
    DOWN
}

/**
 * Where a tooltip's arrow points: [position] is the fraction of the tooltip's width (0 to 1) at
 * which the arrow is centred.
 */
data class ArrowPositionConfig(
    val direction: ArrowDirection,
    val position: Float,
)
