/*
 * Renders one row of a debug settings lazy list, picked by an integer selector. Each row binds a
 * field of DebugSettingsViewState for its current value and a DebugSettingsViewModel method
 * reference for its click. The class implements the composable LazyItemScope extension function
 * type, so an instance can be handed directly to a lazy list item as its content. Selector 0 gives
 * the login image row, selector 15 gives an action row, and every other value gives a labelled
 * switch.
 */
package se.belleto.calritix.feature.debug.settings.screen

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsViewModel
import se.belleto.calritix.feature.debug.settings.model.DebugSettingsViewState
import se.belleto.calritix.feature.debug.settings.ui.components.DebugListItemWithSwitch

/**
 * Content of a single debug settings list item; [selector] picks which item is rendered.
 */
class DebugSettingsItemContent(
    val viewState: DebugSettingsViewState,
    val viewModel: DebugSettingsViewModel,
    val selector: Int
) : @Composable LazyItemScope.() -> Unit {

    /**
     * Secondary constructor takes the view model first and fixes selector at 15, so instances
     * built this way always render the reset-all-data action row. Its argument order is the
     * reverse of the primary constructor's.
     */
    constructor(viewModel: DebugSettingsViewModel, viewState: DebugSettingsViewState) : this(viewState, viewModel, 15)

    /**
     * Overrides invoke of the extension function type. Kotlin passes the LazyItemScope receiver as
     * this first parameter, which lets the list call the instance like an item content lambda.
     */
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // Each selector from 0 to 23 maps to one fixed row. Any other value, including negatives
        // or numbers above 23, falls through to the else branch and renders the DKYC handling
        // switch; for example, selector 30 shows the DKYC row.
        when (selector) {
            // The login image row is given the locally stored login image bitmap and saves a local
            // login image on click; its third argument is passed positionally as null.
            0 -> DebugLoginImage(
                bitmap = viewState.loginImage.localImage,
                onClick = viewModel::saveLocalLoginImage,
                null
            )

            // Switch rows follow one pattern: a Text label slot, input supplying the switch's
            // current value from the view state, an optional string resource for the description,
            // and onClick bound to the matching view model method.
            1 -> DebugListItemWithSwitch(
                { Text("Empty state message") },
                input = viewState.startPage.emptyStateMessage,
                contentDescription = R.string.debug_settings_start_page_empty_state_message_description,
                onClick = viewModel::startPageMsgEmptyState
            )

            2 -> DebugListItemWithSwitch(
                { Text("Error message") },
                input = viewState.startPage.errorMessage,
                contentDescription = R.string.debug_settings_start_page_error_message_description,
                onClick = viewModel::startPageMsgError
            )

            3 -> DebugListItemWithSwitch(
                { Text("Server status message") },
                input = viewState.startPage.serverStatusMessage,
                contentDescription = R.string.debug_settings_start_page_server_status_message_description,
                onClick = viewModel::startPageMsgServerStatus
            )

            4 -> DebugListItemWithSwitch(
                { Text("SiteSpect A/B test") },
                input = viewState.debugging.siteSpectAbTest,
                contentDescription = R.string.debug_settings_sitespect_abtest_description,
                onClick = viewModel::debuggingSiteSpectAbTest
            )

            // Reads viewState.loginImage.enabled, from the same loginImage group whose localImage
            // feeds the selector 0 row.
            5 -> DebugListItemWithSwitch(
                { Text("Login image features") },
                input = viewState.loginImage.enabled,
                contentDescription = R.string.debug_settings_login_image_features_description,
                onClick = viewModel::loginImageFeatures
            )

            6 -> DebugListItemWithSwitch(
                { Text("Override inactivity") },
                input = viewState.serverOverride.inactivity,
                contentDescription = R.string.debug_settings_server_override_inactivity_description,
                onClick = viewModel::serverOverrideMsgServerTaskSchedulerEvery
            )

            7 -> DebugListItemWithSwitch(
                { Text("Debugging features") },
                input = viewState.debugging.featuresEnabled,
                contentDescription = R.string.debug_settings_debugging_features_description,
                onClick = viewModel::debuggingFeatures
            )

            8 -> DebugListItemWithSwitch(
                { Text("Hybrid loader") },
                input = viewState.debugging.hybridLoader,
                contentDescription = R.string.debug_settings_debugging_hybrid_loader_description,
                onClick = viewModel::debuggingHybridMenu
            )

            9 -> DebugListItemWithSwitch(
                { Text("Strict mode") },
                input = viewState.debugging.strictMode,
                contentDescription = R.string.debug_settings_debugging_strict_mode_description,
                onClick = viewModel::debuggingStrictMode
            )

            10 -> DebugListItemWithSwitch(
                { Text("NBA feedback") },
                input = viewState.debugging.nbaFeedback,
                contentDescription = R.string.debug_settings_nba_feedback_description,
                onClick = viewModel::debuggingNbaFeedback
            )

            11 -> DebugListItemWithSwitch(
                { Text("Enable QB consent") },
                input = viewState.qb.enabled,
                contentDescription = R.string.debug_settings_qb_consent_enable_subtext,
                onClick = viewModel::qbEnable
            )

            // Selectors 12, 13, 14, 19 and 20 pass no contentDescription, so those rows use
            // DebugListItemWithSwitch's default for that parameter.
            12 -> DebugListItemWithSwitch(
                { Text("Use external markdown") },
                input = viewState.qb.useExternalMarkdown,
                onClick = viewModel::qbUseExternalMarkdown
            )

            13 -> DebugListItemWithSwitch(
                { Text("Use external config") },
                input = viewState.qb.useExternalConfig,
                onClick = viewModel::qbUseExternalConfig
            )

            // Selector 14 toggles the data consent overlay, and its value viewState.dataConsent
            // also decides whether the selector 15 reset action is enabled.
            14 -> DebugListItemWithSwitch(
                { Text("Show data consent overlay") },
                input = viewState.dataConsent,
                onClick = viewModel::showDataConsentOverlay
            )

            // The reset action is the only DebugActionItemComposable row. Its label comes from a
            // string resource, and enabled mirrors viewState.dataConsent, so while the overlay
            // switch is off the action is passed enabled = false.
            15 -> DebugActionItemComposable(
                labelRes = R.string.debug_settings_data_consent_reset_all_data,
                enabled = viewState.dataConsent,
                onClick = viewModel::resetEngagements
            )

            16 -> DebugListItemWithSwitch(
                { Text("Pre-login features") },
                input = viewState.preLogin.enabled,
                contentDescription = R.string.debug_settings_pre_login_description,
                onClick = viewModel::preLoginFeatures
            )

            17 -> DebugListItemWithSwitch(
                { Text("Show operational message") },
                input = viewState.preLogin.showOperationalMessage,
                contentDescription = R.string.debug_settings_pre_login_show_operational_message_description,
                onClick = viewModel::preLoginShowOperationalMessage
            )

            18 -> DebugListItemWithSwitch(
                { Text("Server side mocked login") },
                input = viewState.mockData.serverSideMockedLogin,
                contentDescription = R.string.debug_settings_server_side_mocked_login_description,
                onClick = viewModel::serverSideMockedLogin
            )

            19 -> DebugListItemWithSwitch(
                { Text("Extra flow") },
                input = viewState.mockData.extraFlow,
                onClick = viewModel::serverSideMockedLoginExtraFlow
            )

            20 -> DebugListItemWithSwitch(
                { Text("With video id") },
                input = viewState.mockData.withVideoId,
                onClick = viewModel::serverSideMockedLoginWithVideoId
            )

            // The divider flag for the Video id row follows the Extra flow switch from selector 19
            // (mockData.extraFlow), not this row's own value.
            21 -> DebugListItemWithSwitch(
                { Text("Video id") },
                input = viewState.mockData.videoIdEnabled,
                showDivider = viewState.mockData.extraFlow,
                onClick = viewModel::serverSideMockedLoginVideoId
            )

            22 -> DebugListItemWithSwitch(
                { Text("Start page messages") },
                input = viewState.startPage.enabled,
                contentDescription = R.string.debug_settings_start_page_description,
                onClick = viewModel::startPageMsg
            )

            // Selector 23 is the last explicit case; the else below renders the DKYC handling
            // switch, bound to viewState.dkyc.enabled and startPageDkycHandling.
            23 -> DebugListItemWithSwitch(
                { Text("Operational message") },
                input = viewState.startPage.operationalMessage,
                contentDescription = R.string.debug_settings_start_page_operational_message_description,
                onClick = viewModel::startPageMsgOperationalMessage
            )

            else -> DebugListItemWithSwitch(
                { Text("DKYC handling") },
                input = viewState.dkyc.enabled,
                contentDescription = R.string.debug_settings_start_page_dkyc_description,
                onClick = viewModel::startPageDkycHandling
            )
        }
    }
}
