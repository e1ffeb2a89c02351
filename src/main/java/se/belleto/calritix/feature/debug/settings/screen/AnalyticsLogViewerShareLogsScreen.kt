/*
 * Lets the user export the recorded analytics logs and hand the result to a sharing callback. A
 * tap on the bottom button starts a coroutine in a scope tied to this composable. That coroutine
 * calls `model.exportLogs()` and passes the returned `AnalyticsLogFormat` to `onShareFile`.
 */
package se.belleto.calritix.feature.debug.settings.screen

import androidx.compose.material.Button
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.compose.LeafScaffold
import se.belleto.calritix.feature.debug.settings.AnalyticsLogNavigator
import se.belleto.calritix.feature.debug.settings.model.AnalyticsLogViewerShareLogsViewModel

@Composable
fun ShareLogsScreen(
    onShareFile: (AnalyticsLogFormat) -> Unit,
    navigator: AnalyticsLogNavigator,
    modifier: Modifier = Modifier,
    model: AnalyticsLogViewerShareLogsViewModel = viewModel(),
) {
    // `rememberCoroutineScope` is cancelled when this screen leaves composition, so an export
    // still running at that point does not reach `onShareFile`.
    val coroutineScope = rememberCoroutineScope()
    // Each tap launches a separate export, so repeated taps can call `onShareFile` more than once.
    val onShareClick: () -> Unit = {
        coroutineScope.launch {
            onShareFile(model.exportLogs())
        }
    }

    LeafScaffold(
        screenTitle = stringResource(R.string.debug_settings_analytics_logs_share_logs),
        bottomContent = {
            Button(onClick = onShareClick) {
                Text(text = stringResource(R.string.debug_settings_analytics_logs_share_logs))
            }
        },
        screenContent = {
            ShareLogsContent(model = model)
        },
        navigator = navigator,
    )
}
