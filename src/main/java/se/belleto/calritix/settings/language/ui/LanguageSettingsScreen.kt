/*
 * Draws the language settings page: a back button, a title, and one row per language option with
 * its icon and a check mark on the selected row. Rows and dialog buttons change nothing
 * themselves. They send actions through dispatch, and the page redraws from the next state. When
 * the state asks for confirmation, a disclaimer dialog offers to confirm or cancel. A separate
 * list helper turns errors into banners.
 */
package se.belleto.calritix.settings.language.ui

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.datamodels.error.UiError
import se.belleto.calritix.core.ui.compose.components.leaf.LeafAlertDialog
import se.belleto.calritix.core.ui.compose.components.leaf.LeafBanner
import se.belleto.calritix.core.ui.compose.components.leaf.LeafBannerType
import se.belleto.calritix.core.ui.compose.components.leaf.LeafButtonConfig
import se.belleto.calritix.core.ui.compose.components.leaf.LeafLoadingIndicatorIndeterminate
import se.belleto.calritix.core.ui.compose.components.leaf.listitem.LeafListItem
import se.belleto.calritix.core.ui.compose.components.leaf.listitem.LeafListItemTrailingType
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing
import se.belleto.calritix.core.ui.compose.theme.LeafTheme

/**
 * Cancel and dismissing the dialog send the same action. Confirm hands the pending confirmation
 * back unchanged inside ConfirmLanguageChange.
 */
@Composable
private fun DisclaimerDialog(
    confirmation: ConfirmationNeeded.Yes,
    modifier: Modifier,
    dispatch: (Action) -> Unit,
) {
    LeafAlertDialog(
        title = stringResource(R.string.settings_language_change_disclaimer_title),
        text = stringResource(R.string.settings_language_change_disclaimer_body),
        onDismissRequest = { dispatch(DismissConfirmation) },
        confirmButton = LeafButtonConfig(
            text = stringResource(R.string.generic_change),
            onClick = { dispatch(ConfirmLanguageChange(confirmation)) },
        ),
        dismissButton = LeafButtonConfig(
            text = stringResource(R.string.generic_cancel),
            onClick = { dispatch(DismissConfirmation) }
        ),
        modifier = modifier.fillMaxWidth(),
    )
}

@Composable
private fun LanguageSettingsContent(
    state: LanguageState,
    dispatch: (Action) -> Unit
) {
    val confirmationState = state.confirmation

    // The indicator is drawn in addition to the list, not instead of it, so rows stay visible and
    // clickable while loading.
    if (state.isLoading) {
        LeafLoadingIndicatorIndeterminate()
    }

    // Selection uses ==, so fixed options match by identity and a device-default entry matches by
    // name and locale. Tapping any row, including the selected one, dispatches its locale as a
    // language tag.
    LazyColumn(
        content = {
            itemsIndexed(
                items = state.options,
                itemContent = { _, option ->
                    LanguageItem(
                        icon = option.icon,
                        title = stringResource(option.name),
                        selected = (state.selected == option),
                        onClick = { dispatch(SelectLanguage(option.locale.toLanguageTag())) }
                    )
                }
            )
        }
    )

    // The dialog is shown only while the state holds ConfirmationNeeded.Yes.
    if (confirmationState is ConfirmationNeeded.Yes) {
        DisclaimerDialog(confirmationState, Modifier.fillMaxWidth(), dispatch)
    }
}

/**
 * The row's own semantics carry its text, because the icon and check mark have no description. A
 * selected row reads as its title, then ", ", then the selected-language string.
 */
@Composable
fun LanguageItem(
    @DrawableRes icon: Int,
    title: String,
    selected: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    val selectedText = stringResource(R.string.settings_language_selected_language)
    LeafListItem(
        modifier = modifier
            .clickable(onClick = onClick)
            .semantics { contentDescription = if (selected) "$title, $selectedText" else title },
        headline = title,
        leading = { Image(painter = painterResource(icon), contentDescription = null) },
        trailingContent = {
            if (selected) {
                Image(imageVector = Icons.Filled.Check, contentDescription = null)
            }
        },
        trailingType = LeafListItemTrailingType.Image,
    )
}

/** The page with its title bar, as the terms page has: back, then the title. */
@Composable
fun LanguageSettingsScreen(
    state: State<LanguageState>,
    dispatch: (Action) -> Unit,
    onNavigateUp: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Wraps the whole page so the title, rows and dialog use this theme's typography and colours.
    LeafTheme {
        Column(modifier.fillMaxSize()) {
            TextButton(onClick = onNavigateUp) { Text(stringResource(R.string.generic_back)) }
            Text(
                text = stringResource(R.string.settings_language),
                style = MaterialTheme.typography.headlineMedium,
                modifier = Modifier.padding(horizontal = LeafSpacing.medium),
            )
            // Reads the State's current value, so each new state redraws the content below the
            // title.
            LanguageSettingsContent(
                state = state.value,
                dispatch = dispatch
            )
        }
    }
}

/**
 * Adds one error banner per entry, in list order; an empty list adds nothing. errorMessages maps
 * an error code to a string resource.
 */
internal fun LazyListScope.generalErrors(
    errors: List<UiError>,
    errorMessages: Map<String, Int>,
) {
    items(errors) { error ->
        // Prefer the error's own text, then a mapped message for its code, then a generic fallback
        val message = if (!error.message.isNullOrEmpty()) {
            error.message ?: ""
        } else if (!error.code.isNullOrEmpty()) {
            // A code with no entry in the map also falls back to the generic message. With message
            // null and code "E1" unmapped, the banner shows network_unknown_internal_error. An
            // empty message counts as absent.
            stringResource(errorMessages.getOrDefault(error.code, R.string.network_unknown_internal_error))
        } else {
            stringResource(R.string.network_unknown_internal_error)
        }
        LeafBanner(message, LeafBannerType.Error, Modifier.fillMaxWidth())
    }
}
