/*
 * Draws the logged-out quick balance settings screen as one vertically scrolling column. It holds
 * no state of its own: toggle values arrive as parameters and changes go out through callbacks, so
 * the caller must pass the new values back for the switches to change. Every login-style action
 * leads to onLoginClick: the expiry card, its button, the accounts section and the bottom button.
 */
package se.belleto.calritix.feature.login.quickbalance

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.compose.components.leaf.LeafButtonConfig
import se.belleto.calritix.core.ui.compose.components.leaf.actioncard.LeafActionCard
import se.belleto.calritix.core.ui.compose.components.leaf.actioncard.LeafActionCardStyle
import se.belleto.calritix.core.ui.compose.components.leaf.actioncard.LeafActionCardTitleStyle
import se.belleto.calritix.core.ui.compose.components.leaf.actioncard.LeafActionCardVariant
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing
import se.belleto.calritix.lib.quickbalance.model.Status

@Composable
fun QuickBalanceLoggedOutSettingsContent(
    paddingValues: PaddingValues,
    onBack: () -> Unit,
    status: Status,
    isShakeEnabled: Boolean,
    isSwipeEnabled: Boolean,
    isSoundEnabled: Boolean,
    onShakeChange: (Boolean) -> Unit,
    onSwipeChange: (Boolean) -> Unit,
    onSoundChange: (Boolean) -> Unit,
    onLoginClick: () -> Unit,
) {
    // One alias keeps every login entry point on the same handler.
    val onActionClick = onLoginClick
    // While this content is composed, a back press goes to onBack instead of the default back
    // handling.
    BackHandler { onBack() }

    // The caller's padding, such as scaffold insets, is applied first, then extra vertical
    // spacing, and scrolling last, so both paddings sit outside the scrolled content.
    Column(
        modifier = Modifier
            .padding(paddingValues = paddingValues)
            .padding(paddingValues = PaddingValues(vertical = LeafSpacing.verticalSpacing))
            .verticalScroll(rememberScrollState()),
    ) {
        // The expiry card shows only when status is Activated and expiry.date() is non-null;
        // otherwise it is skipped.
        if (status is Status.Activated) {
            status.expiry.date()?.let { expirationDate ->
                LeafActionCard(
                    title = stringResource(R.string.quick_balance_expiring_title_text),
                    body = expirationDate,
                    actionButtonConfig = LeafButtonConfig(
                        text = stringResource(R.string.quick_balance_expiring_button_text),
                        onClick = onActionClick,
                    ),
                    onCardClick = onActionClick,
                    variant = LeafActionCardVariant.Default,
                    titleStyle = LeafActionCardTitleStyle.Brown,
                    cardStyle = LeafActionCardStyle.Filled.Turquoise,
                )
            }
        }
        AccountsSection(onLoginClick = onActionClick)
        GesturesSection(
            isShakeEnabled = isShakeEnabled,
            isSwipeEnabled = isSwipeEnabled,
            onShakeChange = onShakeChange,
            onSwipeChange = onSwipeChange,
        )
        SoundSection(
            isSoundEnabled = isSoundEnabled,
            onSoundChange = onSoundChange,
        )
        // The bottom button shows the deactivate text but calls the login handler.
        LoginButton(
            text = stringResource(R.string.settings_quick_balance_deactivate_text),
            onClick = onActionClick,
            modifier = Modifier.padding(vertical = LeafSpacing.verticalSpacing),
        )
    }
}
