/*
 * Renders one of two pre-login debug setting rows inside a lazy list item, chosen by caseIndex:
 * the identification-device row for 0 and the authentication-method row otherwise. Each row feeds
 * a viewState.preLogin setting to DebugListItemDialog with a ChipClickListener built from a
 * selector plus key, viewModel and viewState.
 */
package se.belleto.calritix.feature.debug.settings.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.text.contextmenu.internal.j_2
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsViewModel
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsViewState
import se.belleto.calritix.feature.debug.settings.ui.components.DebugListItemDialog

class DebugPreLoginItems(
    // Selects which pre-login setting row this instance renders.
    val caseIndex: Int,
    val key: j_2,
    val viewModel: DebugSettingsViewModel,
    val viewState: DebugSettingsViewState,
) {
    @Composable
    fun LazyItemScope.Content() {
        // Any index other than 0, such as 1 or 7, renders the authentication-method row.
        when (caseIndex) {
            0 -> DebugListItemDialog(
                R.string.debug_settings_pre_login_identification_device,
                debugSettings = viewState.preLogin.identificationDevice,
                onSelected = remember(key, viewState, viewModel) {
                    ChipClickListener(0, key, viewModel, viewState)
                }
            )

            else -> DebugListItemDialog(
                R.string.debug_settings_pre_login_authentication_method,
                debugSettings = viewState.preLogin.authenticationMethod,
                onSelected = remember(key, viewState, viewModel) {
                    ChipClickListener(1, key, viewModel, viewState)
                }
            )
        }
    }
}
