/*
 * Lays out a lazy column whose first item is the given top content, followed by the caller's
 * items, so the top content scrolls away with the list.
 */
package se.belleto.calritix.lib.landingpages.ui

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

/** A lazy column whose [topContent] scrolls with it as its first item. */
@Composable
fun TopDecoratedLazyColumn(
    lazyListState: LazyListState,
    modifier: Modifier,
    horizontalAlignment: Alignment.Horizontal,
    topContent: @Composable () -> Unit,
    content: LazyListScope.() -> Unit,
) {
    LazyColumn(state = lazyListState, modifier = modifier, horizontalAlignment = horizontalAlignment) {
        // The fixed key keeps the top item's identity stable when the caller's items change; those
        // items must not use the same key, since lazy lists reject duplicate keys.
        item(key = "topContent") { topContent() }
        content()
    }
}
