/*
 * Sets the child services navigation graph on its nav host when the activity first starts.
 */
package se.belleto.calritix.feature.quatevio

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/** Hosts the child services screens (nav_graph_quatevio); started through QuateVioNavigation. */
class QuateVioActivity : BaseActivity(R.layout.activity_quatevio) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Only on first creation: after recreation the nav host restores its own back stack, which
        // setting the graph again would reset.
        if (savedInstanceState == null) {
            val navHost = supportFragmentManager.findFragmentById(R.id.quateVioNavHost) as NavHostFragment
            navHost.navController.setGraph(R.navigation.nav_graph_quatevio)
        }
    }
}
