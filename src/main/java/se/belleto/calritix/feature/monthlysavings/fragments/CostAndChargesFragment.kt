/*
 * Shows the costs and charges screen. It sets a toolbar titled with the costs-and-charges string,
 * a help button whose listener wraps this fragment, and a recycler view filled by
 * CostAndChargesAdapter, all wired once each time the view is created.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters.CostAndChargesAdapter
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupHelpButton
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.ui.utils.OakText

class CostAndChargesFragment : Fragment(R.layout.fragment_with_recycler_view_with_toolbar_with_help_image) {
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbarAction(
            OakText(R.string.sni_generic_costs_and_charges_new),
            null
        )
        setupHelpButton(listener = object : FragmentListenerAdapter {
            override val fragment = this@CostAndChargesFragment
        })
        // The layout must contain recycler_view, otherwise the adapter assignment below fails on a
        // null view.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view)
        val adapter = CostAndChargesAdapter(this)
        recyclerView.adapter = adapter
    }
}
