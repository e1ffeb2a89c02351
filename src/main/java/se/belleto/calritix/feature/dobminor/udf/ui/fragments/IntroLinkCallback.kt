/*
 * Handles the intro screen's link and button callbacks by dispatching navigation to the shared
 * view model. Mode 0 moves on to RetrieveChildPage, and every other mode opens the
 * personal-information page.
 */
package se.belleto.calritix.feature.dobminor.udf.ui.fragments

import java.net.URL

import se.sparbankerna.calritix.R
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.feature.dobminor.udf.ui.state.DobMinorAction
import se.belleto.calritix.feature.dobminor.udf.ui.state.NavigationDestination

class IntroLinkCallback(private val fragment: IntroFragment, private val mode: Int) : () -> Unit {
    override fun invoke() {
        when (mode) {
            0 -> {
                fragment.viewModel.dispatch(DobMinorAction.Navigate(NavigationDestination.RetrieveChildPage))
            }
            else -> {
                // For Sparbank, the resource is formatted with a URL built from complainLink,
                // which needs a BankRuntimeConfig and a well-formed address. Otherwise a fixed
                // string is used.
                val navigationDestination = when (AppConfigStore.get().isSparbank()) {
                    true -> NavigationDestination.ExternalLink(fragment.getString(R.string.child_services_how_we_handle_your_personal_information_url_sparbank, URL((BankConfigStore.get() as BankRuntimeConfig).complainLink)))
                    false -> NavigationDestination.ExternalLink(fragment.getString(R.string.child_services_how_we_handle_your_personal_information_url_belleto))
                }
                fragment.viewModel.dispatch(DobMinorAction.Navigate(navigationDestination))
            }
        }
    }
}
