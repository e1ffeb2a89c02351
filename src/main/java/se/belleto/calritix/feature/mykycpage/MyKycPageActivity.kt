/*
 * Hosts the KYC navigation graph and inflates it in code so that the start destination can follow
 * the "AMLDOB_udf_pattern" feature flag: the overview fragment when it is on,
 * `my_kyc_page_fragment` otherwise.
 */
package se.belleto.calritix.feature.mykycpage

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavControllerOrNull

class MyKycPageActivity : BaseActivity(R.layout.nav_host_my_kyc_page) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        findNavControllerOrNull(R.id.nav_host_my_kyc_page)?.apply {
            // The start destination is set on the inflated graph before it is assigned. If no nav
            // controller is found, no graph is set.
            graph = navInflater.inflate(R.navigation.nav_graph_my_kyc_page).apply {
                if (featureFlags.isEnabled("AMLDOB_udf_pattern")) {
                    setStartDestination(R.id.kyc_overview_fragment)
                } else {
                    setStartDestination(R.id.my_kyc_page_fragment)
                }
            }
        }
    }
}
