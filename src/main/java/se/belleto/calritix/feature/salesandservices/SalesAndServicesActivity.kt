package se.belleto.calritix.feature.salesandservices

import android.os.Bundle
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController

/**
 * Sales and services: the services the customer may order (documents such as account statements),
 * the form of one of them and its confirmation. The extras "type" and "subType" open that service's
 * form directly.
 */
class SalesAndServicesActivity : BaseActivity(R.layout.activity_sales_and_services) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // After recreation the nav host restores its own back stack.
        if (savedInstanceState == null) {
            findNavController(R.id.nav_sales_and_services)?.let { navController ->
                val graph = navController.navInflater.inflate(R.navigation.nav_graph_sales_and_services)
                val extras = intent.extras
                if (extras?.getString("type") != null && extras.getString("subType") != null) {
                    graph.setStartDestination(R.id.salesAndServicesFragment)
                }
                navController.setGraph(graph, extras)
            }
        }
    }
}
