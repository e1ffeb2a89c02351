package se.belleto.calritix.lib.seedui.main.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** The Seed Oak design values the Compose screens read: spacings and colours. */
object SeedOakTheme {
    val dimensions = Dimensions()
    val colors = Colors()

    class Dimensions {
        val main = Main()

        class Main {
            val spacing = Spacing()
        }

        class Spacing {
            val medium: Dp = 16.dp
            val large: Dp = 24.dp
        }
    }

    class Colors {
        val main = Main()

        class Main {
            val background = Background()
        }

        class Background {
            val primary = Color(0xFFFBF8F5)
        }
    }
}
