package se.belleto.calritix.core.ui.compose.components.leaf

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A loading bar that runs until the work is done. */
@Composable
fun LeafLoadingIndicatorIndeterminate(modifier: Modifier = Modifier) {
    LinearProgressIndicator(modifier = modifier.fillMaxWidth())
}
