/*
 * Picks the toolbar icon for the account-creation activity each time its navigation destination
 * changes. If the launching intent asks for a back button, every destination gets the back icon;
 * otherwise the createAccountFragment destination gets a close icon and all other destinations get
 * the back icon.
 */
package se.belleto.calritix.feature.openaccount

import android.os.Bundle

import androidx.navigation.NavController
import androidx.navigation.NavDestination

import se.sparbankerna.calritix.R

internal class CreateAccountNavListener(private val activity: CreateAccountActivity) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(controller: NavController, destination: NavDestination, arguments: Bundle?) {
        val useBackButtonInStartPage =
            activity.intent.getBooleanExtra(
                "extraUseBackButtonInStartPage",
                false
            )

        // The intent flag overrides the per-destination choice, so the close icon never appears
        // while it is set.
        if (useBackButtonInStartPage) {
            activity.showBackNavigationIcon()
            return
        }

        when (destination.id) {
            R.id.createAccountFragment -> {
                activity.showNavigationIcon(R.drawable.oak_ic_close)
            }

            else -> {
                activity.showBackNavigationIcon()
            }
        }
    }
}
