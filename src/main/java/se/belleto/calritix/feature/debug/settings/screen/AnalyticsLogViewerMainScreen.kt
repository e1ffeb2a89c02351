/*
 * Shows the list of recorded analytics events and lets the user open one by its position.
 * `AnalyticsLogViewerMainScreen` reads the view model's state once per composition and passes it
 * to `AnalyticsLogViewerMainContent`. That content chooses an empty view, a spinner or the list.
 * On its first composition for a given model, it also asks the model's repository for the
 * analytics logs. Each row sends the index of its entry to `actions.openLog`, so that index must
 * match the same entry wherever the log is opened.
 */
package se.belleto.calritix.feature.debug.settings.screen

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ListItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.compose.LeafScaffold
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing
import se.belleto.calritix.feature.debug.settings.AnalyticsLogActions
import se.belleto.calritix.feature.debug.settings.AnalyticsLogNavigator
import se.belleto.calritix.feature.debug.settings.model.AnalyticsLogViewerMainScreenState
import se.belleto.calritix.feature.debug.settings.model.AnalyticsLogViewerMainViewModel
import se.belleto.calritix.lib.analytics.model.AnalyticsLogData

@Composable
fun AnalyticsLogViewerMainScreen(
    navigator: AnalyticsLogNavigator,
    actions: AnalyticsLogActions,
    modifier: Modifier = Modifier,
    model: AnalyticsLogViewerMainViewModel = viewModel(),
) {
    // The state is read here, outside the scaffold lambda, and passed down as a plain value, so
    // the content works on the value from this composition.
    val contentState = model.state.value

    LeafScaffold(
        screenTitle = stringResource(R.string.debug_settings_analytics_logs_main_screen_title),
        navigator = navigator,
        screenContent = {
            AnalyticsLogViewerMainContent(
                actions = actions,
                model = model,
                contentState = contentState,
            )
        },
    )
}

@Composable
private fun AnalyticsLogViewerMainContent(
    actions: AnalyticsLogActions,
    model: AnalyticsLogViewerMainViewModel,
    contentState: AnalyticsLogViewerMainScreenState,
) {
    // The `when` covers `Empty`, `Loaded` and `Loading`, and all three render something. Adding
    // another state requires a branch here.
    when (contentState) {
        AnalyticsLogViewerMainScreenState.Empty -> {
            AnalyticsLogItemEmpty()
        }
        is AnalyticsLogViewerMainScreenState.Loaded -> {
            AnalyticsLogsList(
                contentState = contentState,
                actions = actions,
            )
        }
        AnalyticsLogViewerMainScreenState.Loading -> {
            CircularProgress()
        }
    }

    // Keyed on `model`, so the repository call runs once when this content first composes and runs
    // again only if a different view model instance is passed in. It does not run on every
    // recomposition.
    LaunchedEffect(key1 = model) {
        model.logRepository.getAnalyticsLogs()
    }
}

@Composable
private fun AnalyticsLogsList(
    contentState: AnalyticsLogViewerMainScreenState,
    actions: AnalyticsLogActions,
) {
    // The parameter is typed as the base state, so this guard renders nothing, not even the
    // header, unless the state is `Loaded`.
    if (contentState !is AnalyticsLogViewerMainScreenState.Loaded) return

    // `ViewerHeader` is emitted before the `LazyColumn` and outside it, so the header does not
    // scroll with the entries.
    ViewerHeader(actions = actions)
    LazyColumn(
        modifier = Modifier
            .padding(
                top = LeafSpacing.m,
                start = LeafSpacing.m,
                end = LeafSpacing.m,
            ),
    ) {
        // `itemsIndexed` supplies each entry's position in `contentState.logs`, and that position
        // is what `openLog` receives. For example, tapping the third row calls `openLog(2)`.
        itemsIndexed(
            items = contentState.logs,
        ) { index, item ->
            AnalyticsLogItem(
                data = item,
                onClick = { actions.openLog(index) },
            )
        }
    }
}

@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AnalyticsLogItem(
    data: AnalyticsLogData,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The clickable modifier is applied before the bottom padding, so the spacing below each entry
    // is part of its tap area.
    ListItem(
        modifier = modifier
            .clickable(onClick = { onClick() })
            .padding(bottom = LeafSpacing.itemSpacing),
        text = {
            AnalyticsLogItemContent(
                log = data,
                elementType = AnalyticsLogElementType.Title,
            )
        },
        secondaryText = {
            AnalyticsLogItemContent(
                log = data,
                elementType = AnalyticsLogElementType.Subtitle,
            )
        },
    )
}

/**
 * A clickable row that shows only a string resource, with no secondary line, used for actions
 * rather than log entries.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun AnalyticsLogActionItem(
    textRes: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    ListItem(
        modifier = modifier
            .clickable(onClick = { onClick() }),
        text = {
            AnalyticsLogActionItemContent(
                textRes = textRes,
            )
        },
    )
}
