package se.belleto.calritix.lib.seedui.main.component.listitem

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme

/**
 * The slot contents of a Seed list item, each styled for its slot: a slot lambda receives the
 * defaults of its slot and draws with them.
 */
object SeedOakListItemDefaults {

    /** The headline slot: the item's main line. */
    class HeadlineDefaults {
        /** The headline text; a null [style] keeps the headline style. */
        @Composable
        fun Text(text: String, style: TextStyle? = null) {
            Text(text = text, style = style ?: SeedOakTheme.typography.body.l, color = SeedOakTheme.colors.text.primary)
        }
    }

    /** The supporting slot: the lines under the headline. */
    class SupportingDefaults {
        /** The supporting text; a null [style] keeps the supporting style. */
        @Composable
        fun Text(text: String, style: TextStyle? = null) {
            Text(text = text, style = style ?: SeedOakTheme.typography.body.m, color = SeedOakTheme.colors.text.secondary)
        }
    }

    /** The trailing slot: what stands at the item's end. */
    class TrailingDefaults {
        /** A small badge: [text] in [textColor] on a rounded [backgroundColor]. */
        @Composable
        fun Badge(text: String, textColor: Color, backgroundColor: Color) {
            Text(
                text = text,
                color = textColor,
                style = SeedOakTheme.typography.label.m,
                modifier = Modifier
                    .background(backgroundColor, RoundedCornerShape(SeedOakTheme.sizing.xs))
                    .padding(horizontal = SeedOakTheme.sizing.xs, vertical = SeedOakTheme.sizing.xxs),
            )
        }
    }
}
