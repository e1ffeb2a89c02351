package se.belleto.calritix.feature.onboarding.component

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import se.sparbankerna.calritix.R
import se.belleto.calritix.lib.seedui.foundation.SeedTheme

/** Label content placed inside the onboarding skip text button. */
internal fun skipButtonContent(
    color: Color
): @Composable RowScope.() -> Unit = {
    val text = stringResource(R.string.onboarding_skip)
    val style = SeedTheme.typography.button.regular
    val modifier = Modifier.padding(horizontal = SeedTheme.dimensions.spacing.inline.medium)
    val alignment = TextAlign.Center

    Text(
        text = text,
        modifier = modifier,
        color = color,
        style = style,
        textAlign = alignment
    )
}
