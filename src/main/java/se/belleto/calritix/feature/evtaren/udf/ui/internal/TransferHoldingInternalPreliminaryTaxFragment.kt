package se.belleto.calritix.feature.evtaren.udf.ui.internal

import android.os.Bundle
import android.view.View
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navGraphViewModels
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.ui.listitems.OakCopyTextItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listitems.OakSpacingSize
import se.belleto.calritix.ui.listitems.TextConfig
import se.belleto.calritix.ui.listitems.ValueConfig
import se.belleto.calritix.ui.utils.OakText

/**
 * Shows the preliminary tax breakdown for an internal holdings transfer on a screen with a toolbar
 * and a list. The adapter holds a fixed header section followed by preliminaryTaxSection, which
 * PreliminaryTaxCollector refills from the view model's state. The binding is stored in
 * onViewCreated before collection starts and cleared in onDestroyView. Collection runs in the view
 * lifecycle scope, so it is tied to the view rather than to the fragment.
 */
class TransferHoldingInternalPreliminaryTaxFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar) {

    /**
     * The view model is scoped to the transfer-holdings nav graph, so it lives as long as that
     * graph's back stack entry, not just this fragment.
     */
    private val viewModel: EvtaRenInternalStep2ViewModel by navGraphViewModels(R.id.nav_graph_transfer_holdings) {
        EvtaRenInternalStep2ViewModel.Factory
    }

    /**
     * This is internal so the collector can read it; it is non-null only between onViewCreated and
     * onDestroyView.
     */
    internal var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * The section and adapter are fields, so they outlive the view, and the same adapter is
     * attached again when the view is recreated.
     */
    internal val preliminaryTaxSection = Section()

    /**
     * The header section is built once per fragment instance: a double space followed by the
     * explanatory copy text.
     */
    private val adapter = GroupAdapter<GroupieViewHolder>().apply {
        val headerSection = Section().apply {
            add(OakSpaceItem(OakSpacingSize.DOUBLE))
            val headerTextItem = OakCopyTextItem(
                text = OakText(textRes = R.string.transfer_holdings_internal_preliminary_tax_copy)
            )
            add(headerTextItem)
        }

        addAll(listOf(headerSection, preliminaryTaxSection))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupToolbar(
            title = OakText(textRes = R.string.transfer_holdings_internal_show_preliminary_tax),
            onNavigationClick = { parentFragmentManager.popBackStack() }
        )
        binding.recyclerView.setAdapter(adapter)
        // The binding is assigned before collection is launched so the first emission already sees
        // it.
        this.binding = binding

        // A new collector starts for each view. The suspended collect ends when the view lifecycle
        // scope is cancelled at view destruction.
        viewLifecycleOwner.lifecycleScope.launch {
            collectTransferState()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun onPause() {
        // Each lifecycle override reports to InstrumentationCallbacks before calling super.
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    private suspend fun collectTransferState() {
        viewModel.state.collect(PreliminaryTaxCollector(this))
    }

    /**
     * The amount is wrapped in generic_amount_sek_format on the right side. getString requires the
     * fragment to be attached.
     */
    internal fun createAmountItem(@StringRes headerRes: Int, amount: String): OakListItem {
        return OakListItem(
            firstLineConfig = TextConfig(OakText(textRes = headerRes), null),
            rightValueConfig = ValueConfig(
                OakText(text = getString(R.string.generic_amount_sek_format, amount))
            )
        )
    }

}
