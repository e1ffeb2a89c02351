/*
 * Shows an error message as one row: an exclamation icon followed by the text, both in the theme's
 * error colours and spaced by the theme's extra-small size. The row merges its children into one
 * accessibility node. That node's description joins a localized error prefix with the message,
 * which is why the icon passes no description of its own. The row only wraps its content, so a
 * caller's modifier decides any width beyond the text.
 */
package se.belleto.calritix.lib.seedui.main.component.text

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.main.theme.SeedOakIcons
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme

/**
 * Error message component for showing an error message to the user.
 *
 * @param text The string presented in this component.
 * @param modifier The modifier to apply to this layout.
 */
@Composable
fun SeedOakErrorMessage(
  text: String,
  modifier: Modifier = Modifier,
) {
  val errorContentDescription = stringResource(id = R.string.error_type_content_description_error)
  Row(
    verticalAlignment = Alignment.CenterVertically,
    horizontalArrangement = Arrangement.spacedBy(
      space = SeedOakTheme.sizing.xxs,
    ),
    modifier = modifier
      .wrapContentSize()
      .semantics(mergeDescendants = true) {
        // If the prefix resource resolves to P and text is "Invalid amount", a screen reader reads
        // "P, Invalid amount" as a single item.
        contentDescription = "$errorContentDescription, $text"
      },
  ) {
    // Aligned to the top rather than the row's vertical centre, so when the text wraps onto
    // several lines the icon stays beside the first line.
    Icon(
      imageVector = ImageVector.vectorResource(id = SeedOakIcons.CircleExclamation.id),
      contentDescription = null,
      modifier = Modifier.align(Alignment.Top),
      tint = SeedOakTheme.colors.feedback.error,
    )
    Text(
      text = text,
      color = SeedOakTheme.colors.text.error,
      style = SeedOakTheme.typography.label.m,
    )
  }
}
