/*
 * Turns clicks on the intro screen into navigation actions on the fragment's shared view model.
 * Mode 0 requests going back, and every other mode requests the external deposit-guarantee page.
 */
package se.belleto.calritix.feature.dobminor.udf.ui.fragments

import android.view.View

import java.net.URL

import se.sparbankerna.calritix.R
import se.belleto.calritix.config.BankRuntimeConfig
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.runtime.config.BankConfigStore
import se.belleto.calritix.feature.dobminor.udf.ui.state.DobMinorAction
import se.belleto.calritix.feature.dobminor.udf.ui.state.NavigationDestination

class IntroClickListener(private val fragment: IntroFragment, private val mode: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (mode) {
            0 -> {
                fragment.viewModel.dispatch(DobMinorAction.Navigate(NavigationDestination.Back))
            }
            else -> {
                // For a Sparbank configuration, the URL resource is formatted with a URL built
                // from the bank's complainLink. This needs a BankRuntimeConfig and a well-formed
                // address, or the URL constructor throws. Otherwise a fixed string is used.
                val navigationDestination = when (AppConfigStore.get().isSparbank()) {
                    true -> NavigationDestination.ExternalLink(fragment.getString(R.string.child_services_connect_digital_youth_more_about_deposit_url_sparbank, URL((BankConfigStore.get() as BankRuntimeConfig).complainLink)))
                    false -> NavigationDestination.ExternalLink(fragment.getString(R.string.child_services_connect_digital_youth_more_about_deposit_url_belleto))
                }
                fragment.viewModel.dispatch(DobMinorAction.Navigate(navigationDestination))
            }
        }
    }
}
