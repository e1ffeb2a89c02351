/*
 * Hosts the options navigation graph, starting it with the launching intent's security id and
 * account number and a flag that shows only call options. Edge-to-edge callbacks are then attached
 * to fragments inside the navigation host.
 */
package se.belleto.calritix.feature.savingsinvestments.securities.options

import android.os.Bundle
import androidx.core.os.bundleOf
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavController
import se.belleto.calritix.feature.savingsinvestments.common.extensions.createSavingsEdgeToEdgeFragmentLifecycleCallbacks

internal class OptionsActivity : BaseActivity(R.layout.nav_host_options) {

    private val edgeToEdgeCallbacks = this.createSavingsEdgeToEdgeFragmentLifecycleCallbacks { false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The graph is set only on a fresh start, because after recreation the navigation host
        // restores its own graph and back stack, and setting it again would reset them.
        if (savedInstanceState == null) {
            val navController: NavController? = findNavController(R.id.nav_host_options)

            navController?.apply {
                // A missing security id becomes an empty string, while a missing account number is
                // passed on as null.
                val arguments = bundleOf("underlyingInstrumentId" to (intent.getStringExtra("extraSecurityId") ?: ""), "accountNumber" to intent.getStringExtra("extraAccountNumber")).apply {
                    putBoolean("showOnlyCallOptions", true)
                }
                val graph = navInflater.inflate(R.navigation.nav_graph_options)
                setGraph(graph, arguments)
            }
        }

        (supportFragmentManager.findFragmentById(R.id.nav_host_options) as? NavHostFragment)
            ?.childFragmentManager
            ?.registerFragmentLifecycleCallbacks(edgeToEdgeCallbacks, false)
    }
}
