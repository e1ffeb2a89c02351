/*
 * Renders one debug action row in a lazy list item, chosen by caseIndex from 0 to 6, with every
 * other value landing on the start-page top-section message row. Each row is a DebugScreen with a
 * title, in some rows a summary, and a click listener that carries the view model and an integer
 * action code. Listeners are remembered against viewModel alone, so they survive recomposition and
 * are rebuilt only when the view model instance changes.
 */
package se.belleto.calritix.feature.debug.settings.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsViewModel

class DebugSettingsActionItems(
    val viewModel: DebugSettingsViewModel,
    // Selects which debug action row this instance renders.
    val caseIndex: Int
) {
    @Composable
    fun LazyItemScope.Content() {
        // The action code given to DebugActionClickListener is not the row index: row 0 passes 8
        // and row 5 passes 1, so reordering rows must keep each code with its title.
        when (caseIndex) {
            // This row and rows 4 to 6 omit summaryRes and pass only a title and a click listener.
            0 -> DebugScreen(
                titleRes = R.string.debug_settings_login_image_clear,
                onClick = remember(viewModel) { DebugActionClickListener(viewModel, 8) }
            )

            1 -> DebugScreen(
                titleRes = R.string.debug_settings_remote_login_image_clear,
                onClick = remember(viewModel) { DebugActionClickListener(viewModel, 5) },
                summaryRes = R.string.debug_settings_remote_login_image_clear_desc
            )

            2 -> DebugScreen(
                titleRes = R.string.debug_settings_debugging_clear_swbtc_cookie_title,
                onClick = remember(viewModel) { DebugActionClickListener(viewModel, 4) },
                summaryRes = R.string.debug_settings_debugging_clear_swbtc_cookie_description
            )

            3 -> DebugScreen(
                titleRes = R.string.debug_settings_tooltip_reset_title,
                onClick = remember(viewModel) { DebugActionClickListener(viewModel, 7) },
                summaryRes = R.string.debug_settings_tooltip_reset_description
            )

            4 -> DebugScreen(
                titleRes = R.string.debug_settings_newsflash_title,
                onClick = remember(viewModel) { DebugActionClickListener(viewModel, 6) }
            )

            5 -> DebugScreen(
                titleRes = R.string.debug_settings_new_navigation_title,
                onClick = remember(viewModel) { DebugActionClickListener(viewModel, 1) }
            )

            6 -> DebugScreen(
                titleRes = R.string.debug_settings_onboarding_title,
                onClick = remember(viewModel) { DebugActionClickListener(viewModel, 2) }
            )

            else -> DebugScreen(
                titleRes = R.string.debug_settings_start_page_top_section_message_title,
                onClick = remember(viewModel) { DebugActionClickListener(viewModel, 0) },
                summaryRes = R.string.debug_settings_start_page_top_section_message_description
            )
        }
    }
}
