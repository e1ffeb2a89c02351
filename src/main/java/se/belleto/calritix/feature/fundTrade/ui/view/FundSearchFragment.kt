/*
 * Runs a fund search screen where each view gets a search field focused on open and a list backed
 * by a single results Section kept on the fragment. The SwitchFundViewModel is shared across the
 * fund_trade_nav graph, and its switchUiStateFlow is collected into a SwitchUiStateCollector that
 * reads binding, resultsSection and viewModel through this fragment, which is why they are
 * internal. The search input and state collectors run on the view lifecycle scope and stop when
 * the view is destroyed. onDestroyView calls animateColors with the two colors reversed from
 * onViewCreated.
 */
package se.belleto.calritix.feature.fundTrade.ui.view

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.navGraphViewModels
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.fundDetail.ui.view.FocusListener
import se.belleto.calritix.feature.fundTrade.databinding.FragmentRecyclerViewSearchViewBinding
import se.belleto.calritix.feature.fundTrade.extentions.animateColors
import se.belleto.calritix.feature.fundTrade.ui.viewmodel.SwitchFundViewModel
import se.belleto.calritix.savingsinvestments.groupie.SearchFeedbackVerticallyAlignedItem
import se.belleto.calritix.ui.listitems.OakListItem
import se.belleto.calritix.uicomponent.BelletoItemDecoration

class FundSearchFragment : Fragment(R.layout.fragment_recycler_view_search_view), ManagedFragment {

    internal var binding: FragmentRecyclerViewSearchViewBinding? = null

    /**
     * One instance per fund_trade_nav back-stack entry, so other destinations in that graph see
     * the same state, including the fund set when a result is clicked.
     */
    internal val viewModel: SwitchFundViewModel by navGraphViewModels(R.id.fund_trade_nav)

    /**
     * Kept on the fragment, not the view, so its contents outlive each view instance.
     */
    internal val resultsSection = Section()

    override fun setLoading(loading: Boolean) {
        binding?.loadingIndicator?.visibility = if (loading) View.VISIBLE else View.GONE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        animateColors(R.color.fundtrade_toolbar_expanded, R.color.oak_alias_background_system_bar)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        animateColors(R.color.oak_alias_background_system_bar, R.color.fundtrade_toolbar_expanded)

        val viewBinding = FragmentRecyclerViewSearchViewBinding.bind(view).apply {
            backClickArea.setOnClickListener {
                onBackClick()
            }

            searchView.setOnQueryTextFocusChangeListener(FocusListener(1))
            // Gives the search field focus as soon as the view opens.
            searchView.requestFocus()

            viewLifecycleOwner.lifecycleScope.launch {
                collectSearchInput()
            }
        }

        val groupAdapter = GroupAdapter<GroupieViewHolder>().apply {
            // The section keeps its items from the previous view, so a recreated list shows them
            // before the next state arrives.
            add(resultsSection)
        }

        viewBinding.recyclerView.apply {
            adapter = groupAdapter
            addItemDecoration(
                BelletoItemDecoration.Builder(requireContext())
                    .reset()
                    .addLayout(OakListItem.DEFAULT_FLAGS, true)
                    .addLayout(SearchFeedbackVerticallyAlignedItem.DEFAULT_VALUE, false)
                    .setDivider(null)
                    .build()
            )
        }

        setupObservers(
            viewLifecycleOwner,
            groupAdapter,
            viewModel,
            parentFragmentManager
        )

        // This collector runs on the view's lifecycle scope and reads binding through the
        // fragment, so it stops with the view and starts again when the next view is created.
        viewLifecycleOwner.lifecycleScope.launch {
            setupObserver()
        }

        // Assigned last so the first collected state sees no binding yet
        binding = viewBinding
    }

    private suspend fun setupObserver() {
        // collect suspends until the view lifecycle scope is cancelled, and each call creates a
        // new collector bound to this fragment.
        viewModel.switchUiStateFlow
            .collect(
                SwitchUiStateCollector(this)
            )
    }
}
