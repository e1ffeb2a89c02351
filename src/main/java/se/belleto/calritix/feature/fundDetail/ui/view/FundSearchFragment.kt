/*
 * Hosts the fund search screen: a search field tied to FundSearchViewModel and a list that
 * SearchStateCollector fills as the view model's uiState changes. onViewCreated binds the view,
 * restores the last query, sets up the list and its dividers, starts observing state and logs the
 * page view. onDestroyView releases the binding and restores the bar colors. Picking a result
 * shows the loading indicator and hands the fund to the view model. The binding exists only
 * between these two callbacks, so any code that reaches it must tolerate null.
 */
package se.belleto.calritix.feature.fundDetail.ui.view

import analytics.AdobeTrackingHelper
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.fundDetail.databinding.FragmentRecyclerViewSearchviewBinding
import se.belleto.calritix.feature.fundDetail.extentions.setSearchColors
import se.belleto.calritix.feature.fundDetail.ui.adapter.SearchAdapter
import se.belleto.calritix.feature.fundDetail.ui.viewmodel.FundSearchViewModel
import se.belleto.calritix.lib.analytics.Analytics
import se.belleto.calritix.savingsinvestments.ui.model.FundBaseUi
import se.belleto.calritix.ui.decorator.OakItemDecoration

class FundSearchFragment : Fragment(R.layout.fragment_recycler_view_searchview), ManagedFragment {
  /**
   * Internal so that SearchStateCollector can read its section and click callback. It is created
   * with the fragment, so it outlives each view.
   */
  internal val searchAdapter = SearchAdapter(::onFundSelected)

  /**
   * Holds the binding only while a view exists; onDestroyView sets it back to null.
   */
  private var binding: FragmentRecyclerViewSearchviewBinding? = null

  private val viewModel: FundSearchViewModel by viewModels()

  override fun onViewCreated(
    view: View,
    savedInstanceState: Bundle?
  ) {
    super.onViewCreated(view, savedInstanceState)
    // Switches the bar colors for this screen. onDestroyView calls setSearchColors with the same
    // two colors swapped to undo the change.
    setSearchColors(
      this, R.color.oak_alias_background_system_bar,
      R.color.fund_search_toolbar_expanded
    )
    with(FragmentRecyclerViewSearchviewBinding.bind(view)) {
      binding = this
      backClickArea.setOnClickListener { viewModel.backPerformed() }

      with(searchView) {
        setOnQueryTextFocusChangeListener { _, _ -> }
        requestFocus()
      }
      // Runs in the fragment's scope and reads only the first uiState value. The field is filled
      // once with the stored query, and passing false means the query is not submitted.
      lifecycleScope.launch {
        initSearchView(this@with)
      }

      recyclerView.adapter = searchAdapter
      // Only the standard list rows get a divider; the feedback rows get none.
      recyclerView.addItemDecoration(
        OakItemDecoration.Builder(requireContext())
          .apply {
            addLayout(
              R.layout.oak_list_item,
              hasDivider = true
            )
            addLayout(
              R.layout.search_feedback_vertically_aligned_item,
              false
            )
          }
          .decoration
      )

      bindSearchView(viewLifecycleOwner, searchAdapter, viewModel, parentFragmentManager)
      // Runs in the view's scope, so collection ends for good when the view is destroyed.
      viewLifecycleOwner.lifecycleScope.launch {
        setupObserver()
      }
    }
    // Exactly one analytics path fires. When the flag is on, the V2 helper tracks the page and the
    // method returns before the V1 call; otherwise the legacy tagging request is sent with no
    // extra parameters.
    if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
      AdobeTrackingHelper.trackPage("savings-investments/funds/compare-funds", AdobeTracker)
      return
    }
    Analytics.trackTaggingRequest("savings-investments/funds/compare-funds", mutableMapOf<String, String>())
  }

  private fun onFundSelected(selectedFund: FundBaseUi) {
    // The indicator is shown before the view model is told about the selection; this method never
    // hides it.
    setLoadingIndicatorVisible(true)
    viewModel.fundSelected(selectedFund)
  }

  // Restores the current query into the search field
  private suspend fun initSearchView(binding: FragmentRecyclerViewSearchviewBinding) {
    binding.searchView.setQuery(viewModel.uiState.first().query, false)
  }

  private suspend fun setupObserver() {
    // Collects only while the fragment is at least RESUMED. Each pause cancels the collection, and
    // each resume starts it again with a new collector.
    repeatOnLifecycle(Lifecycle.State.RESUMED) {
      viewModel.uiState.collect(SearchStateCollector(this@FundSearchFragment))
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    // With the binding dropped, setLoadingIndicatorVisible does nothing until the next view is
    // created.
    binding = null

    setSearchColors(
      this, R.color.fund_search_toolbar_expanded,
      R.color.oak_alias_background_system_bar
    )
  }

  override fun setLoadingIndicatorVisible(visible: Boolean) {
    // The null-aware calls make this do nothing when no view binding is held.
    binding?.loadingIndicator?.visibility = if (visible) View.VISIBLE else View.GONE
  }
}
