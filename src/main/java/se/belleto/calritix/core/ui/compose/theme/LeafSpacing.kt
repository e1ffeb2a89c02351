package se.belleto.calritix.core.ui.compose.theme

import androidx.compose.ui.unit.dp

/** The spacing steps of the Leaf design system. */
object LeafSpacing {
    val space8 = 8.dp
    val space16 = 16.dp
    val medium = space16

    /** The space above and below a screen's content. */
    val verticalSpacing = 24.dp
}
