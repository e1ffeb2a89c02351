/*
 * Draws the full-screen frame of a quick balance screen in Compose: a title row stacked above the
 * caller's content in a column. The caller decides whether a back button appears and what it does.
 */
package se.belleto.calritix.feature.login.quickbalance

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing
import se.sparbankerna.calritix.R

/** The frame of a quick balance screen: a bar titled quick balance, with a back button when [showBackButton]. */
@Composable
fun QuickBalanceSurface(
    showBackButton: Boolean,
    backClick: () -> Unit,
    content: @Composable (PaddingValues) -> Unit,
) {
    Surface(modifier = Modifier.fillMaxSize()) {
        Column {
            Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.padding(LeafSpacing.space8)) {
                // The back button sits before the title in the row; when it is hidden, the title
                // takes its place.
                if (showBackButton) {
                    TextButton(onClick = backClick) { Text(stringResource(R.string.generic_back)) }
                }
                Text(stringResource(R.string.quick_balance_title), style = MaterialTheme.typography.titleLarge)
            }
            // The content gets zero padding, because the column already places it below the title
            // row.
            content(PaddingValues())
        }
    }
}
