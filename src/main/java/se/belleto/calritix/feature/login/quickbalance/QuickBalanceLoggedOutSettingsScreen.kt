/*
 * Builds the logged-out quick balance settings screen in Compose. The entry composable collects
 * the view model's state, splits it into a status and three toggle flags, and passes them,
 * together with the view model's change handlers, to a content composable inside a themed surface
 * that has a back button. The accounts, gestures and sound sections each stack a header and their
 * controls in a full-width column. State flows down as plain booleans and changes flow back up
 * through callbacks, so none of these composables keeps state of its own.
 */
package se.belleto.calritix.feature.login.quickbalance

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.selection.toggleable
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.viewmodel.compose.viewModel

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.compose.components.leaf.LeafHeader
import se.belleto.calritix.core.ui.compose.components.leaf.listitem.LeafListItem
import se.belleto.calritix.core.ui.compose.components.leaf.listitem.LeafListItemTrailingType
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing
import se.belleto.calritix.core.ui.compose.theme.LeafTheme

@Composable
internal fun QuickBalanceLoggedOutSettingsScreen(
    navigateBack: () -> Unit,
    onLoginClicked: () -> Unit,
    model: QuickBalanceLoggedOutSettingsViewModel = viewModel()
) {
    // Destructuring is positional: each name binds to the state's component functions in order.
    // Reordering the state's components would silently swap these values, since three of them are
    // Booleans and would still compile.
    val (
        status,
        isShakeEnabled,
        isSwipeEnabled,
        isSoundEnabled
    ) = model.state.collectAsStateWithLifecycle().value

    // Both the back button and the content's onBack use the same navigateBack lambda, so the two
    // exits behave identically.
    LeafTheme {
        QuickBalanceSurface(
            showBackButton = true,
            backClick = navigateBack
        ) {
            // `it` is the padding the surface gives its content. It is passed through as
            // paddingValues so the content can lay out inside it.
            QuickBalanceLoggedOutSettingsContent(
                paddingValues = it,
                onBack = navigateBack,
                status = status,
                isShakeEnabled = isShakeEnabled,
                isSwipeEnabled = isSwipeEnabled,
                isSoundEnabled = isSoundEnabled,
                onShakeChange = model::onShakeChange,
                onSwipeChange = model::onSwipeChange,
                onSoundChange = model::onSoundChange,
                onLoginClick = {
                    model.onLoginClick(onLoginClicked)
                }
            )
        }
    }
}

@Composable
internal fun AccountsSection(
    onLoginClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The title and description come from string resources, so the text follows the device
        // locale.
        SectionHeader(
            title = stringResource(id = R.string.settings_quick_balance_accounts_title),
            description = stringResource(id = R.string.settings_quick_balance_accounts_description)
        )

        // The button has no state of its own. Its callback is the onLoginClick this section
        // received.
        LoginButton(
            text = stringResource(id = R.string.settings_quick_balance_accounts_login_button_text),
            onClick = onLoginClick
        )
    }
}

@Composable
internal fun GesturesSection(
    isShakeEnabled: Boolean,
    isSwipeEnabled: Boolean,
    onShakeChange: (enabled: Boolean) -> Unit,
    onSwipeChange: (enabled: Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        SectionHeader(
            title = stringResource(id = R.string.settings_quick_balance_gestures_title),
            description = stringResource(id = R.string.settings_quick_balance_gestures_description)
        )

        // Each gesture row reflects its flag and reports changes only through its callback. A row
        // stays visually unchanged until the caller feeds back a new value.
        SwitchRow(
            title = stringResource(id = R.string.settings_quick_balance_gestures_shake_text),
            checked = isShakeEnabled,
            onCheckedChange = onShakeChange
        )

        SwitchRow(
            title = stringResource(id = R.string.settings_quick_balance_gestures_swipe_text),
            checked = isSwipeEnabled,
            onCheckedChange = onSwipeChange
        )
    }
}

@Composable
private fun SectionHeader(
    title: String,
    description: String,
    modifier: Modifier = Modifier
) {
    // The bottom padding separates the header block from the controls that follow it in each
    // section.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(bottom = LeafSpacing.medium),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        LeafHeader(
            title = title
        )

        // The description is inset horizontally so it lines up with content below the header.
        Text(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .padding(horizontal = LeafSpacing.medium),
            text = description,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

@Composable
private fun SwitchRow(
    title: String,
    checked: Boolean,
    onCheckedChange: (checked: Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    // Toggleable makes the whole row one switch target for touch and accessibility. Tapping it
    // calls onCheckedChange with the inverted value, so a row with checked = false reports true.
    // Toggleable comes before the padding in the chain, so the padded area is also clickable.
    LeafListItem(
        modifier = modifier
            .toggleable(
                value = checked,
                role = Role.Switch,
                onValueChange = onCheckedChange
            )
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(end = LeafSpacing.medium),
        headline = title,
        trailingType = LeafListItemTrailingType.Switch,
        trailingContent = {
            Switch(
                checked = checked,
                onCheckedChange = onCheckedChange
            )
        }
    )
}

@Composable
internal fun LoginButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Arrangement.End pushes the button to the trailing edge of the full-width row.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(horizontal = LeafSpacing.medium),
        horizontalArrangement = Arrangement.End,
        verticalAlignment = Alignment.Top
    ) {
        Button(
            onClick = onClick,
            content = { Text(text = text) }
        )
    }
}

@Composable
internal fun SoundSection(
    isSoundEnabled: Boolean,
    onSoundChange: (enabled: Boolean) -> Unit,
    modifier: Modifier = Modifier
) {
    Column(
        modifier = modifier
            .fillMaxWidth()
            .wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Unlike the other sections, sound uses LeafHeader directly with no description. Its
        // header therefore lacks SectionHeader's description text and bottom padding.
        LeafHeader(title = stringResource(id = R.string.quick_balance_sound_title))

        SwitchRow(
            title = stringResource(id = R.string.quick_balance_sound_text),
            checked = isSoundEnabled,
            onCheckedChange = onSoundChange
        )
    }
}
