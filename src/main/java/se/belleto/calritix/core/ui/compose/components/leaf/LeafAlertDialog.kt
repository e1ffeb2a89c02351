/*
 * Wraps the Material 3 AlertDialog so callers describe each button with a LeafButtonConfig instead
 * of writing its composable, while title and text stay plain strings.
 */
package se.belleto.calritix.core.ui.compose.components.leaf

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/** A dialog with a [title], a [text], a confirm and an optional dismiss button. */
@Composable
fun LeafAlertDialog(
    title: String,
    text: String,
    onDismissRequest: () -> Unit,
    confirmButton: LeafButtonConfig,
    dismissButton: LeafButtonConfig? = null,
    modifier: Modifier = Modifier,
) {
    // A null dismissButton passes null on, so no dismiss button is drawn; onDismissRequest still
    // runs when the user taps outside or presses back.
    AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = { TextButton(onClick = confirmButton.onClick) { Text(confirmButton.text) } },
        dismissButton = dismissButton?.let { { TextButton(onClick = it.onClick) { Text(it.text) } } },
        title = { Text(title) },
        text = { Text(text) },
        modifier = modifier,
    )
}
