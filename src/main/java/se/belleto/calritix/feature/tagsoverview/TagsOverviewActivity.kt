/*
 * Hosts the tags overview navigation graph and registers a back-press callback. The graph is set
 * only on a first start, so a recreated activity keeps the navigation state it restored.
 */
package se.belleto.calritix.feature.tagsoverview

import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController

class TagsOverviewActivity : BaseActivity(R.layout.activity_tags_overview) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        onBackPressedDispatcher.addCallback(TagsOverviewOnCreateCallback(this))

        if (savedInstanceState == null) {
            // If no navigation controller is found, the graph is not set and the host stays empty.
            findNavController(R.id.nav_tags_host)?.let { navController ->
                navController.setGraph(navController.navInflater.inflate(R.navigation.nav_graph_tags_overview), bundleOf())
            }
        }
    }
}
