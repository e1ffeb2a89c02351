/*
 * Hosts the corporate action flow by loading its navigation graph into the nav host and passing
 * the launching intent's extras as the start destination's arguments.
 */
package se.belleto.calritix.feature.corporateaction

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavHostController

class CorporateActionActivity : BaseActivity(R.layout.activity_corporate_action) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no extras the graph is never set here, and a null nav host controller also skips
        // the call.
        intent.extras?.let { extras ->
            findNavHostController(R.id.nav_host_activity_corporate_action)?.setGraph(
                R.navigation.nav_graph_corporate_action, extras
            )
        }
    }
}
