/*
 * Shows the quick balance setting as a full-screen dialog built with Compose. The fragment only
 * styles the dialog and hosts a ComposeView, while QuickBalanceSettingsContent draws from the
 * QuickBalanceSettingsViewModel's uiState and sends taps back through activate. The view model
 * loads the accounts and the active one when it is created, so the screen first shows the loading
 * indicator. An activation sets loading again until the bank answers, and then the check mark
 * moves to the account id the answer returned. A failed load or activation shows an error banner
 * above the list.
 */
package se.belleto.calritix.settings.quickbalance

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.BelletoFragmentManagerFragment
import se.belleto.calritix.core.ui.compose.components.leaf.LeafBanner
import se.belleto.calritix.core.ui.compose.components.leaf.LeafBannerType
import se.belleto.calritix.core.ui.compose.components.leaf.LeafLoadingIndicatorIndeterminate
import se.belleto.calritix.core.ui.compose.components.leaf.listitem.LeafListItem
import se.belleto.calritix.core.ui.compose.components.leaf.listitem.LeafListItemTrailingType
import se.belleto.calritix.core.ui.compose.theme.LeafSpacing
import se.belleto.calritix.core.ui.compose.theme.LeafTheme

/** The quick balance setting (the settings menu's Snabbsaldo), over the menu as a full-screen dialog. */
class QuickBalanceSettingsFragment : BelletoFragmentManagerFragment() {

    override fun getScreenTag() = SCREEN_TAG

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is set in onCreate because a dialog's style must be chosen before the dialog is
        // created; STYLE_NO_FRAME leaves the window's look to the full-screen theme.
        setStyle(STYLE_NO_FRAME, R.style.OakFullScreenDialogStyle)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            // The back button closes the dialog through close(), and the view model comes from the
            // default viewModel() lookup.
            setContent { QuickBalanceSettingsContent(onNavigateUp = { close() }) }
        }

    companion object {
        /**
         * SettingsActivity also uses this as the fragment tag when it shows this dialog, whether
         * from the menu or from the quick balance extra.
         */
        const val SCREEN_TAG = "se.belleto.calritix.settings.quickbalance.QuickBalanceSettingsFragment"
    }
}

/** The accounts to choose from; the one the quick balance shows is checked, and a tap activates it on another. */
@Composable
fun QuickBalanceSettingsContent(onNavigateUp: () -> Unit, viewModel: QuickBalanceSettingsViewModel = viewModel()) {
    // collectAsState subscribes to uiState, so each state.update in the view model recomposes the
    // screen.
    val state = viewModel.uiState.collectAsState().value
    LeafTheme {
        Column(Modifier.fillMaxSize()) {
            TextButton(onClick = onNavigateUp) { Text(stringResource(R.string.generic_back)) }
            Text(
                text = stringResource(R.string.settings_quick_balance_title),
                style = MaterialTheme.typography.headlineMedium,
                modifier = Modifier.padding(horizontal = LeafSpacing.medium),
            )
            // failed stays true until the next activate call clears it. The banner shows the
            // bank's message, or the screen's own string when the bank sent none.
            if (state.failed) {
                LeafBanner(
                    message = state.error ?: stringResource(R.string.settings_quick_balance_error),
                    type = LeafBannerType.Error,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // activeAccountId is null until a stored subscription resolves to an account or an
            // activation succeeds; until then the text asks the user to choose.
            Text(
                text = stringResource(
                    if (state.activeAccountId == null) R.string.settings_quick_balance_choose_text else R.string.settings_quick_balance_active_text
                ),
                modifier = Modifier.padding(LeafSpacing.medium),
            )
            // loading is true at the start and during each activation, so the rows are hidden and
            // cannot be tapped while a request runs.
            if (state.loading) {
                LeafLoadingIndicatorIndeterminate()
            } else {
                Text(
                    text = stringResource(R.string.settings_quick_balance_accounts_title),
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.padding(horizontal = LeafSpacing.medium),
                )
                // Each row shows the account's name and number. trailingType is Image only for the
                // row whose id equals activeAccountId, and a tap on any row, the checked one
                // included, calls activate.
                state.accounts.forEach { account ->
                    LeafListItem(
                        headline = "${account.name}, ${account.number}",
                        modifier = Modifier.fillMaxWidth().clickable { viewModel.activate(account) },
                        trailingType = if (account.id == state.activeAccountId) LeafListItemTrailingType.Image else LeafListItemTrailingType.None,
                        trailingContent = { Image(imageVector = Icons.Filled.Check, contentDescription = null) },
                    )
                }
            }
        }
    }
}
