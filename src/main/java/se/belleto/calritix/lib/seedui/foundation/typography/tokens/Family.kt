/*
 * Builds two Compose font families from bundled font files, each file tagged with a weight from
 * Weight so that text asking for that weight draws with the matching file.
 */
package se.belleto.calritix.lib.seedui.foundation.typography.tokens

import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import se.sparbankerna.calritix.R

internal object Family {
  internal val DefaultFamily = FontFamily(
    Font(R.font.roboto_regular, weight = Weight.Regular),
    Font(R.font.roboto_medium, weight = Weight.Medium),
    Font(R.font.roboto_bold, weight = Weight.Bold),
  )

  /**
   * Only Bold and Black files exist here, so a style asking this family for a lighter weight gets
   * the closest available file through Compose's font matching.
   */
  internal val BelletoHeadline = FontFamily(
    Font(R.font.belleto_headline_bold, weight = Weight.Bold),
    Font(R.font.belleto_headline_black, weight = Weight.Black),
  )

}
