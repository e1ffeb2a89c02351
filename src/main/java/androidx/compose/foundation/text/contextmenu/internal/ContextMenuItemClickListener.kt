/*
 * Handles a menu item click by switching on kind, casting target to the type that kind expects and
 * running one action on it. Kind 0 passes a remote action's intent on, 1 sends an edit action to a
 * summary view model, and 2 finishes the fragment's activity. Kind 3 opens either a
 * channel-switching bottom sheet or a hybrid screen, 4 invokes a callback, and any other value
 * resets the news language and source selections. Each branch returns true, so the click is always
 * reported as handled.
 */
package androidx.compose.foundation.text.contextmenu.internal

import android.app.RemoteAction
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import kotlin.jvm.functions.Function0
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.HybridStartType
import se.belleto.calritix.core.navigation.SavingsInvestmentsNavigation
import se.belleto.calritix.feature.advisory.customerInventory.domian.model.SummaryAction
import se.belleto.calritix.feature.advisory.customerInventory.udf.SummaryFragment
import se.belleto.calritix.feature.marketdataclassification.MarketDataClassificationFragment
import se.belleto.calritix.feature.savingsinvestments.advisedsavingsgoal.AdvisedSavingsGoalFragment
import se.belleto.calritix.feature.savingsinvestments.securities.news.fragment.NewsLanguageAndSourceSettingsFragment
import se.belleto.calritix.lib.channelswitching.ChannelSwitchParams
import se.belleto.calritix.lib.channelswitching.ui.ChannelSwitchingBottomSheetConfig
import se.belleto.calritix.lib.channelswitching.ui.channelSwitchingBottomSheetConfig
import se.belleto.calritix.lib.channelswitching.ui.showChannelSwitchingBottomSheet
import se.belleto.calritix.savingsinvestments.model.MarketDataEntitlements
import se.belleto.calritix.savingsinvestments.session.SavingsInvestmentsLibMobileBankSession

/**
 * Menu item click listener shared by several screens; [kind] selects the action
 * performed on [target].
 */
class ContextMenuItemClickListener(
    @JvmField val target: Any?,
    @JvmField val kind: Int
) : MenuItem.OnMenuItemClickListener {

    /**
     * The caller must pair kind with a target of the matching type; a mismatch fails the cast with
     * ClassCastException, and since no cast here is nullable, a null target fails too.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        when (kind) {
            0 -> {
                TextClassificationHelperApi28.a((target as RemoteAction).actionIntent)
                return true
            }
            1 -> {
                val fragment = target as SummaryFragment
                fragment.viewModel.onAction(SummaryAction.Edit)
                return true
            }
            2 -> {
                val fragment: Fragment = target as MarketDataClassificationFragment
                // The safe call makes this do nothing when the fragment has no activity, yet true
                // is still returned.
                fragment.activity?.finish()
                return true
            }
            3 -> {
                val fragment = target as AdvisedSavingsGoalFragment
                // The flag decides the route: when on, a bottom sheet built from a fixed web
                // address is shown on the parent fragment manager; when off, a hybrid intent for
                // goal-based advice is started through the fragment's launcher.
                if (featureFlags.isEnabled("sb-1396_gba_app_channel_switching")) {
                    val config: ChannelSwitchingBottomSheetConfig = channelSwitchingBottomSheetConfig(
                        ChannelSwitchParams("https://online.bank.example/app/ib/radgivning/malsparande", null)
                    )
                    // parentFragmentManager and, in the other branch, requireContext throw
                    // IllegalStateException if the fragment is not attached when the item is
                    // clicked.
                    val parentFragmentManager: FragmentManager = fragment.parentFragmentManager
                    showChannelSwitchingBottomSheet(parentFragmentManager, config)
                } else {
                    val context: Context = fragment.requireContext()
                    val intent: Intent = SavingsInvestmentsNavigation.createHybridIntent(
                        context,
                        HybridStartType.GOAL_BASED_ADVICE
                    )
                    fragment.goalBasedAdviceLauncher.launch(intent)
                }
                return true
            }
            4 -> {
                val function = target as Function0<*>
                function.invoke()
                return true
            }
            else -> {
                // Every kind other than 0 to 4, including negative values, lands here.
                val fragment = target as NewsLanguageAndSourceSettingsFragment
                val liveData: LiveData<MarketDataEntitlements> = fragment.viewModel.entitlements
                val entitlements: MarketDataEntitlements? = liveData.value
                // With no entitlements loaded yet, nothing is reset, but the click still counts as
                // handled.
                if (entitlements != null) {
                    // Put every language and source back to its default selection.
                    val languages = entitlements.languages.map { language ->
                        language.copy(selected = language.defaultSelected)
                    }
                    val sources = entitlements.sources.map { source ->
                        source.copy(selected = source.defaultSelected)
                    }
                    // Example: a language with selected = false and defaultSelected = true comes
                    // out selected. The rebuilt copy is stored in the session first, and that same
                    // stored object is then passed to liveData.o.
                    SavingsInvestmentsLibMobileBankSession.marketDataEntitlements =
                        entitlements.copy(sources = sources, languages = languages)
                    liveData.o(SavingsInvestmentsLibMobileBankSession.marketDataEntitlements)
                }
                return true
            }
        }
    }
}
