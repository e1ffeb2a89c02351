/*
 * Handles the two buttons of the quick balance onboarding screen, chosen by the action integer.
 * Action 0 builds a settings intent from navigation config and feature flags, wraps it in a login
 * intent carrying slim login information, and starts it. Any other value pops the fragment's
 * navigation back stack.
 */
package se.belleto.calritix.feature.login.quickbalance

import android.view.View
import androidx.navigation.fragment.findNavController
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.CustomerProfileNavigation
import se.belleto.calritix.core.navigation.SettingsActivityNavigation
import se.belleto.calritix.core.navigation.SettingsNavigation
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.loginNavigation
import se.belleto.calritix.core.navigation.mainNavigation
import se.belleto.calritix.core.navigation.startActivityNavigation
import se.belleto.calritix.core.newnavigation.destinations.SettingsDestination
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs

class OnboardingClickListener(
    private val fragment: QuickBalanceOnboardingFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                val activity = fragment.requireActivity()
                // Checks are made in order and the first enabled one wins: new navigation, then
                // the redesigned settings flag, then customer profile versus the old settings
                // screen.
                val settingsIntent = if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                    mainNavigation(
                        activity,
                        SettingsDestination.QuickBalanceSettings(isQuickBalanceActive = true),
                    )
                } else if (featureFlags.isEnabled("sb-1458_RedesignedSettings")) {
                    SettingsActivityNavigation.navigate(activity, isQuickBalanceActive = true)
                } else {
                    if (AppConfigStore.getInstance().isCustomerProfileEnabled()) {
                        CustomerProfileNavigation.navigate(activity)
                    } else {
                        SettingsNavigation.navigate(activity, isQuickBalanceActive = true)
                    }
                }
                // The settings intent is not started directly. It is passed to loginNavigation as
                // successIntent.
                val loginIntent = loginNavigation(
                    context = activity,
                    slimLoginInformation = SlimLoginInformation(
                        icon = R.drawable.oak_ic_settings,
                        title = R.string.quick_balance_slim_login_settings_text,
                    ),
                    successIntent = settingsIntent,
                )

                // This is the same config checked above. Under old navigation the login intent is
                // wrapped by startActivityNavigation before it is started.
                if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
                    fragment.startActivity(loginIntent)
                } else {
                    fragment.startActivity(
                        activity.startActivityNavigation(loginIntent)
                    )
                }
            }
            else -> {
                // Every action other than 0 lands here.
                fragment.findNavController()
                    .popBackStack()
            }
        }
    }
}
