package se.belleto.calritix.lib.seedui.main.component.loading

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** The Seed Oak spinner, shown while a screen loads. */
@Composable
fun SeedOakProgressIndicator(modifier: Modifier = Modifier) {
    CircularProgressIndicator(modifier = modifier)
}
