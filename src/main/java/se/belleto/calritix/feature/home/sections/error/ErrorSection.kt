package se.belleto.calritix.feature.home.sections.error

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/** A line telling that part of the screen could not be fetched. */
@Composable
fun ErrorSection(errorMessage: String) {
    Text(errorMessage, color = MaterialTheme.colorScheme.error)
}
