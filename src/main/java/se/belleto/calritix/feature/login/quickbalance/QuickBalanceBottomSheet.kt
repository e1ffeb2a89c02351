/*
 * Shows the quick balance in a bottom sheet whose content is driven entirely by state from a view
 * model shared with the host activity. onViewCreated reads the optional user action from the
 * arguments and creates the sound helper. It then hands every UI state to
 * QuickBalanceStateCollector and finally asks the view model to load. The collector calls back
 * into this fragment for viewModel, userAction, transferType, soundFeedback and both settings
 * navigations, and it stores the pager here. Because the state is activity-scoped, dismissing the
 * sheet marks tabs as ready for later collectors.
 */
package se.belleto.calritix.feature.login.quickbalance

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.viewpager2.widget.ViewPager2

import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.navigation.SettingsActivityNavigation
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.loginIntent
import se.belleto.calritix.core.navigation.mainNavigationIntent
import se.belleto.calritix.core.navigation.startActivityIntent
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.login.databinding.QuickBalanceBottomSheetBinding
import se.belleto.calritix.feature.login.quickbalance.analytics.QuickTransferType
import se.belleto.calritix.feature.login.quickbalance.analytics.UserAction
import se.belleto.calritix.lib.quickbalance.QuickBalanceViewModel
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.ui.dialog.OakBottomSheetDialogFragment

class QuickBalanceBottomSheet : OakBottomSheetDialogFragment() {

    /**
     * Scoped to the activity, so the state and any loaded balance survive this sheet being
     * dismissed and reopened.
     */
    val viewModel: QuickBalanceViewModel by activityViewModels { QuickBalanceViewModel.Factory }

    /**
     * Read by the collector only for analytics steps; nothing shown here changes it from TOP_UP.
     */
    var transferType = QuickTransferType.TOP_UP

    /**
     * Set by the collector when tabs are shown, so onDestroyView can drop the adapter it created.
     */
    var viewPager: ViewPager2? = null

    /**
     * Stays null when there are no arguments; while null, the collector tracks no analytics
     * events.
     */
    var userAction: UserAction? = null

    /** Sounds when the balance is shown, if the quick balance sound is on; made with the view, so it has loaded by then. */
    internal lateinit var soundFeedback: SoundFeedback

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? =
        inflater.inflate(R.layout.quick_balance_bottom_sheet, container, false)

    override fun onDestroyView() {
        // Clears the adapter built by the collector, so the pager view being destroyed no longer
        // holds it.
        viewPager?.adapter = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // This writes to the activity-scoped state, so the flag outlives this sheet and is seen by
        // the next collector that reads it.
        viewModel.mutableUiState.update { it.copy(tabsReady = true) }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        arguments?.let {
            val args = QuickBalanceBottomSheetArgs.fromBundle(it)
            userAction = args.userAction
        }
        val binding = QuickBalanceBottomSheetBinding.bind(view)
        // Must exist before collection starts, because the first Activated emission with a new
        // balance can call playFeedback.
        soundFeedback = SoundFeedback(requireContext())

        dialog?.setTitle(R.string.quick_balance_title)

        // Collection is bound to the view lifecycle, so each recreated view gets a fresh collector
        // and binding.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.uiState.collect(QuickBalanceStateCollector(this@QuickBalanceBottomSheet, binding))
        }
        // Runs after the collector is launched, so state changes made by load are collected into
        // the new view.
        viewModel.load()
    }

    fun navigateToSettings() {
        // Opens the logged-out settings screen within this sheet's navigation graph, without
        // logging in.
        navigate(ActionOnlyNavDirections(R.id.toQuickBalanceLoggedOutSettingsFragment))
    }

    fun navigateToLoggedInSettings() {
        val activity = requireActivity()
        // The first matching condition picks the screen opened after login, so new navigation wins
        // over the settings flag, which wins over customer profile.
        val mainIntent = when {
            NavigationConfigs.ShowNewNavigation.isEnabled() -> {
                mainNavigationIntent(activity)
            }

            featureFlags.isEnabled("sb-1458_RedesignedSettings") -> {
                SettingsActivityNavigation.createIntent(activity, false)
            }

            AppConfigStore.get().isCustomerProfileEnabled() -> {
                CustomerProfileNavigation.createIntent(activity)
            }

            else -> {
                SettingsNavigation.createIntent(activity, false)
            }
        }
        // Icon and text shown on the slim login screen so the user sees the login leads to
        // settings.
        val loginInformation = SlimLoginInformation(
            R.drawable.oak_ic_settings,
            R.string.quick_balance_slim_login_settings_text,
        )
        val loginIntent = loginIntent(activity, loginInformation, mainIntent)
        // The login intent, which carries mainIntent, is not started directly; it rides as an
        // extra on the start activity intent with the launch action set.
        startActivity(
            startActivityIntent(
                activity,
                NavigationConfigs.ShowNewNavigation.isEnabled(),
            ).setAction("se.belleto.calritix.oldstartpage.actionLaunchViaStartActivity")
                .putExtra("se.belleto.calritix.oldstartpage.extraStartActivityIntent", loginIntent),
        )
    }

    companion object
}
