package se.belleto.calritix.lib.seedui.foundation

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The Seed foundation values the list item slots read: icon sizes and icon colours. */
object SeedTheme {
    val dimensions = Dimensions()
    val colors = Colors()

    class Dimensions {
        val sizes = Sizes()

        class Sizes {
            val icon = Icon()
        }

        class Icon {
            val medium: Dp = 24.dp
        }
    }

    class Colors {
        val scheme = Scheme()

        class Scheme {
            val icon = Icon()
        }

        class Icon {
            val primary = Color(0xFF1F1F1F)
            val accent = Color(0xFF0A6E5C)
        }
    }
}
