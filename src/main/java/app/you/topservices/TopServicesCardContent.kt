/*
 * Draws one piece of a top services card inside a column, chosen by the selector. Selector 0 gives
 * the Swish item with card padding, and 1 gives a divider with card padding and full width. Any
 * other value gives the same Swish item with full width added.
 */
package app.you.topservices

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.you.sections.topservices.ui.topServicesDivider
import se.belleto.calritix.feature.you.sections.topservices.ui.topServicesItem
import se.belleto.calritix.lib.seedui.main.theme.SeedOakIcons
import se.belleto.calritix.lib.seedui.main.theme.SeedOakTheme

private class TopServicesCardContent(
    private val selector: Int
) {

    @Composable
    fun ColumnScope.Content() {
        when (selector) {
            0 -> {
                topServicesItem(
                    iconRes = SeedOakIcons.SwishLogo,
                    textRes = R.string.top_services_section_swish_text,
                    modifier = Modifier
                        .padding(SeedOakTheme.tokens.dimensions.spacing.cardPadding)
                )
            }

            // The divider is the only branch that does not draw topServicesItem.
            1 -> {
                topServicesDivider(
                    modifier = Modifier
                        .padding(SeedOakTheme.tokens.dimensions.spacing.cardPadding)
                        .fillMaxWidth()
                )
            }

            else -> {
                // The icon and text are the same as for selector 0, so this branch differs from it
                // only by the added fillMaxWidth, applied after the padding.
                topServicesItem(
                    iconRes = SeedOakIcons.SwishLogo,
                    textRes = R.string.top_services_section_swish_text,
                    modifier = Modifier
                        .padding(SeedOakTheme.tokens.dimensions.spacing.cardPadding)
                        .fillMaxWidth()
                )
            }
        }
    }
}
