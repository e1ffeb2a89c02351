/*
 * Draws a trailing check icon for a list row, tinted accent when selected and primary otherwise,
 * or draws nothing when showIcon is false.
 */
package se.belleto.calritix.lib.seedui.listitem.trailing

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.foundation.SeedTheme

private class TrailingSwitchContent(
        val showIcon: Boolean,
        val selected: Boolean
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {

        if (showIcon) {

            val iconSizes = SeedTheme.dimensions.sizes.icon
            val iconColors = SeedTheme.colors.scheme.icon
            val p = R.drawable.oak_ic_check
            val m = Modifier.size(iconSizes.medium)

            Icon(
                    painter = painterResource(p),
                    contentDescription = null,
                    modifier = m,
                    tint = if (selected) iconColors.accent else iconColors.primary
            )
        }
    }
}
