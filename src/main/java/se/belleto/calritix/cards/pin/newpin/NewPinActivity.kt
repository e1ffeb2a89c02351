/*
 * Hosts the new-PIN navigation graph and picks its start screen from an optional card id in the
 * launching intent. Without an id the flow starts at the start fragment. With an id it skips to
 * the information fragment and passes the id on as an argument under the same key.
 */
package se.belleto.calritix.cards.pin.newpin

import android.os.Bundle
import androidx.core.os.bundleOf
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.BaseActivity
import se.belleto.calritix.core.ui.extensions.findNavHostController

class NewPinActivity : BaseActivity(R.layout.nav_host_new_pin) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // This key must match the one NewPinInformationFragment reads from its arguments.
        val cardId = intent.getStringExtra("se.belleto.calritix.core.navigation.CardsNavigation.newPinCardId")

        // If no controller is found, the safe call skips everything and no graph is set.
        findNavHostController(R.id.nav_host_new_pin)
            ?.apply {
                // The start destination is changed on the inflated graph before setGraph, which is
                // when it takes effect.
                navInflater.inflate(R.navigation.nav_graph_new_pin).let {
                    when (cardId) {
                        null -> {
                            it.setStartDestination(R.id.newPinStartFragment)
                            setGraph(graph = it, startDestinationArgs = null)
                        }

                        else -> {
                            it.setStartDestination(R.id.newPinInformationFragment)
                            setGraph(
                                graph = it,
                                startDestinationArgs = bundleOf(
                                    "se.belleto.calritix.core.navigation.CardsNavigation.newPinCardId" to cardId
                                )
                            )
                        }
                    }
                }
            }
    }
}
