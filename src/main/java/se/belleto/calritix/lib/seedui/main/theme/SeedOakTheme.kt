/*
 * Holds the Seed Oak design values as one tree of nested objects that Compose code reads by path,
 * such as SeedOakTheme.typography.body.l or SeedOakTheme.colors.text.primary. Every group is a
 * nested class built once, when the object is first touched, so each path yields the same instance
 * and the same values on every read. The list item defaults take their headline, supporting and
 * badge styling from here. The token colours sit in a private field that outside code reaches only
 * through tokens().
 */
package se.belleto.calritix.lib.seedui.main.theme

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** The Seed Oak design values the Compose screens read: spacings, sizes, colours and type. */
object SeedOakTheme {
    val dimensions = Dimensions()
    val colors = Colors()
    val sizing = Sizing()
    val typography = Typography()
    /**
     * Kept private so callers go through tokens(), which returns this one instance on every call.
     */
    private val tokens = Tokens()

    /** The design tokens that stand behind the named colours. */
    fun tokens(): Tokens = tokens

    /**
     * The trailing badge of a list item reads these: xs for its corner radius and side padding,
     * xxs for its top and bottom padding. With these values its text sits 8 dp in from each side
     * and 4 dp from top and bottom.
     */
    class Sizing {
        val xxs: Dp = 4.dp
        val xs: Dp = 8.dp
    }

    class Typography {
        val body = Body()
        val label = Label()

        class Body {
            val l = TextStyle(fontSize = 16.sp, lineHeight = 24.sp)
            val m = TextStyle(fontSize = 14.sp, lineHeight = 20.sp)
        }

        class Label {
            /**
             * Same size and line height as body.m. Only the medium weight sets badge text apart
             * from supporting text.
             */
            val m = TextStyle(fontSize = 14.sp, lineHeight = 20.sp, fontWeight = FontWeight.Medium)
        }
    }

    class Tokens {
        val colors = Colors()

        /**
         * This Colors is a different class from SeedOakTheme.Colors; nesting it under Tokens keeps
         * the two names apart.
         */
        class Colors {
            val accent = Accent()
        }

        class Accent {
            val priority = Priority()
        }

        /** A priority mark: dark text on a light amber container, readable together. */
        class Priority {
            val content = Color(0xFF5C3B00)
            val container = Color(0xFFFFE2A8)
        }
    }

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
        val text = Text()
        val feedback = Feedback()

        class Text {
            val primary = Color(0xFF1F1F1F)
            val secondary = Color(0xFF5E5E5E)
            // Holds the same value as feedback.error but is a separate field, so changing one
            // leaves the other as it is.
            val error = Color(0xFFB3261E)
        }

        class Feedback {
            val error = Color(0xFFB3261E)
        }

        class Main {
            val background = Background()
        }

        class Background {
            val primary = Color(0xFFFBF8F5)
        }
    }
}
