/*
 * Lays out one list row: optional leading content, a headline taking the remaining width, and
 * trailing content shown only for a trailing type other than None.
 */
package se.belleto.calritix.core.ui.compose.components.leaf.listitem

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing

/** What a list item shows at its end. */
enum class LeafListItemTrailingType { None, Switch, Image }

/** A list row: the [leading] content, the [headline] and, at the end, the [trailingContent] of [trailingType]. */
@Composable
fun LeafListItem(
    headline: String,
    modifier: Modifier = Modifier,
    leading: (@Composable () -> Unit)? = null,
    trailingType: LeafListItemTrailingType = LeafListItemTrailingType.None,
    trailingContent: @Composable () -> Unit = {}
) {
    Row(modifier = modifier.padding(vertical = LeafSpacing.space8), verticalAlignment = Alignment.CenterVertically) {
        // With null leading the headline starts at the row's edge plus its own padding.
        leading?.let { Box(Modifier.padding(start = LeafSpacing.medium)) { it() } }
        // weight(1f) gives the headline all width left over, pushing trailing content to the row's
        // end.
        Text(
            text = headline,
            style = MaterialTheme.typography.bodyLarge,
            modifier = Modifier
                .weight(1f)
                .padding(horizontal = LeafSpacing.medium)
        )
        // trailingContent is dropped when the type is None, even if one is passed.
        if (trailingType != LeafListItemTrailingType.None) {
            trailingContent()
        }
    }
}
