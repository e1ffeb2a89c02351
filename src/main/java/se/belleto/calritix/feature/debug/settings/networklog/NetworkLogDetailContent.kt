/*
 * Builds the detail view of one logged network call as four titled sections (request, response,
 * body and headers) appended to a lazy list. Each section's rows come from a private builder that
 * takes the `LogEntry` and returns a `LazyListScope` lambda. `NetworkLogDetailContent` invokes
 * each lambda with the `this` available inside the matching `debugSection` block. Request fields,
 * response fields and headers are read straight from `entry`; only the timestamp is formatted
 * first.
 */
package se.belleto.calritix.feature.debug.settings.networklog

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.util.DateTimeUtil
import se.belleto.calritix.common.util.formatTimestamp
import se.belleto.calritix.core.network.debuglog.LogEntry
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing
import se.belleto.calritix.core.ui.compose.theme.LeafTypography
import se.belleto.calritix.feature.debug.settings.ui.components.debugSection

/**
 * The sections appear in the order they are declared here, so reordering these calls reorders the
 * screen.
 */
internal fun LazyListScope.NetworkLogDetailContent(entry: LogEntry) {
    debugSection(title = R.string.debug_network_details_header_request) {
        // The builder returns a lambda and does not emit rows itself, so the second call with
        // `this` is what actually adds the rows inside this section.
        NetworkLogDetailRequestContent(
            entry = entry,
        )(
            this,
        )
    }

    debugSection(title = R.string.debug_network_details_header_response) {
        NetworkLogDetailResponseContent(
            entry = entry,
        )(
            this,
        )
    }

    debugSection(title = "Body") {
        NetworkLogDetailBodyContent(
            entry = entry,
        )(
            this,
        )
    }

    debugSection(title = R.string.debug_network_details_header_headers) {
        NetworkLogHeadersContent(
            entry = entry,
        )(
            this,
        )
    }
}

private fun NetworkLogDetailRequestContent(
    entry: LogEntry,
): LazyListScope.() -> Unit = LazyListScope@{
    detailRow(R.string.debug_network_details_host, entry.request.host)
    detailRow(R.string.debug_network_details_path, entry.request.path)
    detailRow(R.string.debug_network_details_query, entry.request.query)
    detailRow(R.string.debug_network_details_method, entry.request.method)
    // The raw `entry.timestamp` is passed through `formatTimestamp` with the `Full` style, so
    // changing that style changes how every request time is shown.
    detailRow(
        R.string.debug_network_details_timestamp,
        formatTimestamp(
            entry.timestamp,
            DateTimeUtil.Timestamp.Full,
        ),
    )
}

private fun NetworkLogDetailResponseContent(
    entry: LogEntry,
): LazyListScope.() -> Unit = LazyListScope@{
    // Code and response time are turned into strings with templates, because `detailRow` is given
    // text for every other field.
    detailRow(R.string.debug_network_details_code, "${entry.response.code}")
    detailRow(R.string.debug_network_details_response_time, "${entry.response.responseTime}")
}

private fun NetworkLogDetailBodyContent(
    entry: LogEntry,
): LazyListScope.() -> Unit = LazyListScope@{
    // The content-type row is added even when the body is empty, so this section always has at
    // least one row.
    detailRow(R.string.debug_network_details_content_type, entry.response.contentType)
    // An empty body adds no list item at all, rather than an empty `Text`.
    if (entry.response.body.isNotEmpty()) {
        item {
            Text(
                modifier = Modifier.fillMaxWidth(),
                text = entry.response.body,
                style = LeafTypography.bodyBook,
            )
        }
    }
}

private fun NetworkLogHeadersContent(
    entry: LogEntry,
): LazyListScope.() -> Unit = LazyListScope@{
    // Each header becomes its own lazy item. The `(key, value)` destructuring needs every element
    // of `headers` to provide `component1` and `component2`, as a `Pair` or `Map.Entry` does.
    items(
        items = entry.request.headers,
    ) { (key, value) ->
        Row(
            modifier = Modifier
                .padding(vertical = LeafSpacing.xs),
        ) {
            // Both texts use weight 0.5f, so the key and the value each get half of the row's
            // width and a long value wraps inside its half.
            Text(
                modifier = Modifier.weight(0.5f),
                text = key,
                style = LeafTypography.subtitle,
                textAlign = TextAlign.Start,
            )
            Text(
                modifier = Modifier.weight(0.5f),
                text = value,
                style = LeafTypography.bodyBook,
            )
        }
    }
}
