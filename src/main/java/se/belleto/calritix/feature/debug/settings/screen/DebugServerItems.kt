/*
 * Renders one of two server debug setting rows in a lazy list item, picked by caseIndex: the
 * machine row for 0 and the slot row for any other value. Each row passes the matching
 * viewState.server setting to DebugListItemDialog together with a remembered StepUpClickListener.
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

class DebugServerItems(
    // Selects which server setting row this instance renders.
    val caseIndex: Int,
    val key: j_2,
    val viewModel: DebugSettingsViewModel,
    val viewState: DebugSettingsViewState,
) {
    @Composable
    fun LazyItemScope.Content() {
        when (caseIndex) {
            0 -> DebugListItemDialog(
                R.string.debug_settings_server_machine,
                debugSettings = viewState.server.machine,
                onSelected = remember(key, viewState, viewModel) {
                    // The machine row hands StepUpClickListener selector 1 and the slot row hands
                    // it 0, so the selector does not follow caseIndex; the two must be paired by
                    // hand when rows move.
                    StepUpClickListener(1, key, viewModel, viewState)
                }
            )

            else -> DebugListItemDialog(
                R.string.debug_settings_server_slot,
                debugSettings = viewState.server.slot,
                onSelected = remember(key, viewState, viewModel) {
                    StepUpClickListener(0, key, viewModel, viewState)
                }
            )
        }
    }
}
