/*
 * Hosts the citizenship screens in one NavHostFragment and gives it its graph after the layout has
 * been inflated.
 */
package se.belleto.calritix.feature.nationalid

import android.os.Bundle
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity

/** Hosts the citizenship screens (nav_graph_national_id); started through NationalIdNavigation. */
class NationalIdActivity : BaseActivity(R.layout.activity_national_id) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast fails if the layout has no NavHostFragment with this id.
        val navHost = supportFragmentManager.findFragmentById(R.id.nationalIdNavHost) as NavHostFragment
        // Setting the graph shows its start destination.
        navHost.navController.setGraph(R.navigation.nav_graph_national_id)
    }
}
