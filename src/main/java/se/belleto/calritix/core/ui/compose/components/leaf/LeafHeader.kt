/*
 * Draws a section title in the theme's titleMedium style, padded and marked for screen readers.
 */
package se.belleto.calritix.core.ui.compose.components.leaf

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing

/** A section header. */
@Composable
fun LeafHeader(title: String, modifier: Modifier = Modifier) {
    // The heading() semantics let screen readers jump between headers; the padding is added after
    // the caller's modifier.
    Text(
        text = title,
        style = MaterialTheme.typography.titleMedium,
        modifier = modifier
            .padding(horizontal = LeafSpacing.medium, vertical = LeafSpacing.space8)
            .semantics { heading() }
    )
}
