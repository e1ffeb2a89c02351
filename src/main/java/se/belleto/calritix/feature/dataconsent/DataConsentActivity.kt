/*
 * Hosts the data-consent navigation flow and picks its navigation graph from two boolean intent
 * extras, so the same screens can be entered from login, from start or from anywhere else. An
 * analytics listener is attached to the nav controller before the graph is set.
 */
package se.belleto.calritix.feature.dataconsent

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.feature.dataconsent.analytics.AnalyticsDestinationChangedListener

class DataConsentActivity : BaseActivity(0) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra or missing extras bundle reads as false. If both flags are true, the
        // login graph wins because it is checked first in the when below.
        val cameFromLogin: Boolean = intent.extras?.getBoolean("consentFromLogin") ?: false
        val cameFromStart: Boolean = intent.extras?.getBoolean("consentFromStart") ?: false
        setContentView(R.layout.nav_host_data_consent)

        (supportFragmentManager.findFragmentById(R.id.nav_host_data_consent_fragment) as? NavHostFragment)?.let { dataConsentNavHost ->
            val navGraph = when {
                cameFromLogin -> R.navigation.nav_graph_data_consent_from_login
                cameFromStart -> R.navigation.nav_graph_data_consent_from_start
                else -> R.navigation.nav_graph_data_consent
            }
            dataConsentNavHost.navController.run {
                // Registered before setGraph so that the start destination setGraph navigates to
                // is also reported to the listener.
                addOnDestinationChangedListener(AnalyticsDestinationChangedListener())
                setGraph(navGraph)
            }
        }
    }

    fun isEdgeToEdgeEnabled(): Boolean {

        // Edge-to-Edge is done in fragment
        return false
    }
}
