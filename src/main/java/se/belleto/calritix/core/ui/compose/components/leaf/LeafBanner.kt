/*
 * Draws a message as coloured text on a coloured box, where each LeafBannerType holds the
 * background and text colour pair the banner uses.
 */
package se.belleto.calritix.core.ui.compose.components.leaf

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing

/** What a banner tells: its colours. */
enum class LeafBannerType(val background: Color, val content: Color) {
    Info(Color(0xFFE3F0FA), Color(0xFF0B3A5B)),
    Error(Color(0xFFFBE3E3), Color(0xFF7A1010)),
}

/** A coloured box with a [message], as its [type] tells. */
@Composable
fun LeafBanner(message: String, type: LeafBannerType, modifier: Modifier = Modifier) {
    // The caller's modifier comes first, so its size or margin applies outside the background; the
    // padding follows and sits inside it, keeping the text off the coloured edge.
    Text(
        text = message,
        color = type.content,
        style = MaterialTheme.typography.bodyMedium,
        modifier = modifier.background(type.background).padding(LeafSpacing.medium),
    )
}
