/*
 * Shows a searchable fund list with a cart bottom sheet for a monthly saving. It shares two view
 * models scoped to the monthlySavings2NavGraphId graph with the other screens in that graph.
 * onViewCreated binds the view and, when opened with searchFundData, saves a narrowed copy of the
 * cart and preselects those funds. It then wires the list callbacks, applies the activity-scoped
 * filter values, refreshes the list and sets up the cart. The cart's lambda either hands the cart
 * back to the edit-saving screen as a fragment result or moves on to the start-or-edit screen. The
 * binding lives only between onViewCreated and onDestroyView.
 */
package se.belleto.calritix.feature.monthlysavings.ui.view

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.navigation.navGraphViewModels

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.google.android.material.bottomsheet.BottomSheetBehavior

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.network.createService
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.feature.fundList.ui.view.FundListView
import se.belleto.calritix.feature.fundList.ui.viewmodel.FundListViewModel
import se.belleto.calritix.feature.monthlysavings.databinding.FragmentSearchFundBinding
import se.belleto.calritix.feature.monthlysavings.ui.MonthlySavingsViewModel2
import se.belleto.calritix.feature.monthlysavings.ui.extensions.observeStateFlow
import se.belleto.calritix.feature.monthlysavings.util.popOrFinishActivity
import se.belleto.calritix.feature.monthlysavings.util.setupBackButtonBehaviour
import se.belleto.calritix.core.ui.util.SoftwareKeyboardUtil
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.common.session.SavingsInvestmentsSession
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FilterValues
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton
import se.belleto.calritix.feature.savingsinvestments.tde.service.FundMarketInfoService
import se.belleto.calritix.lib.asyncviewmodel.model.dataOrNull
import se.belleto.calritix.savingsinvestments.model.MonthlySavingsFundFlowType
import se.belleto.calritix.ui.utils.OakText

public class SearchFundFragment : Fragment(R.layout.fragment_search_fund), ManagedFragment {
  /**
   * searchFundData in these args decides the mode: non-null means editing an existing selection,
   * null means starting a new saving.
   */
  private val navArgs: SearchFundFragmentArgs by navArgs()

  /**
   * Graph-scoped, so the cart and UI state persist across the graph's screens while the graph
   * stays on the back stack.
   */
  internal val monthlySavingsViewModel: MonthlySavingsViewModel2 by
      navGraphViewModels(R.id.monthlySavings2NavGraphId) {
    defaultViewModelProviderFactory
  }

  internal val fundListViewModel: FundListViewModel by
      navGraphViewModels(R.id.monthlySavings2NavGraphId) {
    defaultViewModelProviderFactory
  }

  /**
   * Registered as a field initializer, so registration happens while the fragment is constructed,
   * before it reaches STARTED, which the Activity Result API requires.
   */
  private val resultLauncher: ActivityResultLauncher<Intent> =
      registerForActivityResult(ActivityResultContracts.StartActivityForResult(),
      ActivityResultHandler(this, 3))

  /**
   * Nullable so the view tree is not held after onDestroyView; code that may run later reads it
   * with ?.
   */
  internal var binding: FragmentSearchFundBinding? = null

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Runs only on the first creation, so a recreated fragment keeps whatever flow type the
    // surviving graph-scoped view model already holds.
    if (savedInstanceState == null) {
      fundListViewModel.setFlowType(MonthlySavingsFundFlowType.ALL_FUNDS)
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
    binding = null
  }

  /**
   * Each lifecycle override reports to InstrumentationCallbacks.m with this fragment and its own
   * code before calling super.
   */
  override fun onPause() {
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

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    val binding: FragmentSearchFundBinding = FragmentSearchFundBinding.bind(view)
    this.binding = binding
    navArgs.searchFundData?.let {
      // Keep only the cart funds that are part of the searched selection
      val cartUiState = monthlySavingsViewModel.cartUiState.value
      val cartItems = monthlySavingsViewModel.cartUiState.value.funds
      .filter { fund -> fund.id in it.funds }
      // The filtered copy goes to the SavedStateHandle under "savedCartUiState"; the live
      // cartUiState is left unchanged. Example: if the cart holds A, B and C and it.funds holds A
      // and C, the saved copy holds A and C.
      monthlySavingsViewModel.savedStateHandle["savedCartUiState"] = cartUiState.copy(cartItems)
      fundListViewModel.setSelectedFundCodes(it.funds)
    }
    setupToolbarAction(OakText(R.string.sni_generic_start_monthly_saving), null)
    observeFundList(viewLifecycleOwner, binding.fundList.fundListAdapter, fundListViewModel,
        parentFragmentManager)
    setupBackButtonBehaviour(::onBackPressed)
    // This looks the list up by id on the fragment's view; if the lookup returns null, bind and
    // the visibility change are both skipped.
    val fundListView = this.view?.findViewById<FundListView>(R.id.fund_list)
    fundListView?.bind(fundListViewModel, ::onRiskTextDismissed, ::onFundItemClicked,
        FundItemSelectionHandler(this), ::onFilterButtonClicked, ::onFundListScrolled)
    fundListView?.visibility = View.VISIBLE
    // The value is null when the context or the activity-scoped singleton is missing, and that
    // null is passed on as is.
    fundListViewModel.applyFilterValues(fundListActivityScopedSingleton(context)?.userData?.filterValues)
    fundListViewModel.refresh()
    // The cart starts from the current cartUiState snapshot; later cart updates come through the
    // observer registered at the end of onViewCreated.
    binding.cart.setup(monthlySavingsViewModel.cartUiState.value, binding.fundListContainer,
        {
      // Edit path: the whole current cart is returned as an ArrayList, which bundleOf can store,
      // and the back stack is popped to the edit-saving screen, which stays (inclusive = false).
      navArgs.searchFundData?.let {
        setFragmentResult(KEY_SEARCH_FUND_REQUEST,
            bundleOf(KEY_SEARCH_FUND_RESULT to ArrayList(monthlySavingsViewModel.cartUiState.value.funds)))
        findNavController().popBackStack(R.id.monthlySavingsEditSavingFragment, false)
      } ?: run {
        val viewId = R.id.monthlySavingsStartOrEditFragment
        // Start path: an existing start-or-edit entry is reused by popping to it; a new one is
        // pushed only if none is on the back stack.
        if (!findNavController().popBackStack(viewId, false)) {
          val navOptionsBuilder = NavOptions.Builder()
          // With popUpToSearchFund set, this screen is removed inclusively, so back from the next
          // screen does not return here.
          if (monthlySavingsViewModel.uiState.value.popUpToSearchFund) {
            navOptionsBuilder.setPopUpTo(R.id.searchFundFragment, true, false)
          }
          val navOptions = navOptionsBuilder.build()
          val navDirections =
                  SearchFundFragmentDirections.ToMonthlySavingsStartOrEditFragment()
          // Navigating with an action the current destination lacks throws
          // IllegalArgumentException, so in that case, or when the fragment is detached, the step
          // is skipped.
          if (isAdded) {
            val controller = findNavController()
            val destination = controller.currentDestination
            if (destination != null
                    && destination.getAction(R.id.toMonthlySavingsStartOrEditFragment) != null) {
              controller.navigate(R.id.toMonthlySavingsStartOrEditFragment,
                  navDirections.arguments, navOptions)
            }
          }
        }
      }
      // Runs after either path; it reads this.binding again because the view may already be gone
      // after navigation.
      this.binding?.cart?.bottomSheetBehavior?.let { behavior ->
        if (behavior.state == BottomSheetBehavior.STATE_EXPANDED) {
          behavior.state = BottomSheetBehavior.STATE_COLLAPSED
        }
      }
    }, CartEventHandler(this))
    // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
    viewLifecycleOwner.observeStateFlow(SearchFundStateHandler(this, 0),
        monthlySavingsViewModel.uiState)
    viewLifecycleOwner.observeStateFlow(SearchFundStateHandler(this, 1),
        monthlySavingsViewModel.cartUiState)
  }

  /** The list closes its risk text itself. */
  private fun onRiskTextDismissed() = Unit

  /** The fund's name opens the fund's page (`FundDetailsActivity`, by name). */
  private fun onFundItemClicked(fundCode: String?, name: String, isin: String?, position: Int, fundCompanyId: String) {
    // Opens the details screen by class name; isin and fundCode can be null and are then put as
    // null extras.
    startActivity(Navigator.createIntent(requireContext(), "se.belleto.calritix.feature.fundDetail.FundDetailsActivity")
        .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundIsin", isin)
        .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundCode", fundCode)
        .putExtra("se.belleto.calritix.feature.savingsinvestments.funds.details.FundMarketDetailsActivity.extraFundName", name))
  }

  /**
   * Opens the fund list's filters (the filter screen, sharing its values in the activity scope) once the bank's
   * filters (fund types, focuses, companies) are known; "Visa fonder" comes back and the list keeps to them.
   */
  private fun onFilterButtonClicked() {
    // Without the activity-scoped singleton, the filter screen is not opened.
    val shared = fundListActivityScopedSingleton(context) ?: return
    // This creates an empty FilterValues so the filter screen always has an object to edit.
    if (shared.userData.filterValues == null) shared.userData.filterValues = FilterValues()
    // Launched in the view lifecycle scope, so the fetch and the navigation are cancelled if the
    // view is destroyed first.
    viewLifecycleOwner.lifecycleScope.launch {
      // Filters are fetched only while the cache is empty. A failed call yields null through
      // dataOrNull, so the next click retries, while this click still navigates.
      if (shared.requestCache.filters == null) {
        shared.requestCache.filters = createService(FundMarketInfoService::class.java).filters().dataOrNull()
            ?.also { SavingsInvestmentsSession.fundFilters = it }
      }
      findNavController().navigate(SearchFundFragmentDirections.ToFundListFilterFragment())
    }
  }

  private fun onFundListScrolled() = view?.let { SoftwareKeyboardUtil.hideKeyboard(it) }

  private fun onBackPressed() = popOrFinishActivity()

  /**
   * This ignores the call when no view is bound.
   */
  override fun setLoadingVisible(visible: Boolean) {
    binding?.loadingIndicator?.isVisible = visible
  }

  public companion object {
    /**
     * This request key is passed to setFragmentResult in the cart lambda, so any listener must use
     * the same string.
     */
    public const val KEY_SEARCH_FUND_REQUEST: String = "searchFundRequestKey"

    public const val KEY_SEARCH_FUND_RESULT: String = "searchFundResultKey"
  }
}
