/*
 * Shows the what-happens-next summary for a fund trade in a single-section RecyclerView that
 * follows the trade's UI state. The TradeFundViewModel is scoped to the fund_trade_nav graph, so
 * every screen in that graph uses the same instance. Its uiState is collected for the view's
 * lifetime into a WhatHappensNextUpdater, which fills infoSection. The change-order link in that
 * section and the toolbar action make the same nav-controller call.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.sparbankerna.calritix.R.id as ViewIds
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.setupNavigationToolbar
import se.belleto.calritix.feature.fundTrade.ui.item.WhatHappensNextSection
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.TradeFundViewModel
import se.belleto.calritix.ui.utils.OakText

class WhatHappensNextFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar), ManagedFragment {
    /**
     * The fund_trade_nav graph must be on the back stack when this is first accessed, otherwise
     * navGraphViewModels throws.
     */
    private val viewModel: TradeFundViewModel by navGraphViewModels(ViewIds.fund_trade_nav)

    override fun showLoading(show: Boolean) {
        TODO("Not yet implemented")
    }

    /**
     * The section is created with the fragment rather than with the view, so the same instance,
     * with its last items, is added to each new adapter after the view is recreated.
     */
    private val infoSection = WhatHappensNextSection(::onChangeOrder)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val binding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        binding.toolbar.setupNavigationToolbar(OakText(R.string.fund_trade_whn)) {
            findNavController().h()
        }

        val adapter = GroupAdapter<GroupieViewHolder>().apply {
            add(infoSection)
        }
        binding.recyclerView.adapter = adapter

        // The collector is scoped to viewLifecycleOwner, so it stops when the view is destroyed.
        // collectLatest cancels an unfinished update as soon as a newer state arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            val updater = WhatHappensNextUpdater(infoSection)
            viewModel.uiState.collectLatest { updater.update(it) }
        }
    }

    private fun onChangeOrder() {
        findNavController().h()
    }
}
