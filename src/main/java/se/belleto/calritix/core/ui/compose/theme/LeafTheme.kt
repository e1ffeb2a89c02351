package se.belleto.calritix.core.ui.compose.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/** The colours of the Leaf design system. */
internal object LeafColor {
    val turquoise = Color(0xFF00857C)
    val turquoiseLight = Color(0xFFD6F0EE)
    val brown = Color(0xFF5C3A21)
    val white = Color(0xFFFFFFFF)
}

/** The Leaf theme: Material 3 in the Leaf colours, light or dark as the system is. */
@Composable
fun LeafTheme(content: @Composable () -> Unit) {
    val colorScheme = if (isSystemInDarkTheme()) {
        darkColorScheme(primary = LeafColor.turquoiseLight, secondary = LeafColor.turquoise)
    } else {
        lightColorScheme(primary = LeafColor.turquoise, secondary = LeafColor.brown)
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
