/*
 * Shows a searchable fund list for monthly savings, with a bottom sheet cart beneath it. onCreate
 * writes sort and fund company extras into the activity's intent, and onViewCreated runs after it.
 * onViewCreated then reads the savings view model, user data and request cache from
 * activity-scoped singletons, binds the FundListView to a FundListViewModel, and wires the cart
 * adapter. After that it observes LiveData: an empty fund list navigates up, while a pending
 * request value, an operational message or an error finishes the activity, and a sort change
 * redraws the cart.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.navGraphViewModels
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.feature.fundList.ui.view.FundListView
import se.belleto.calritix.feature.fundList.ui.viewmodel.FundListViewModel
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters.BottomSheetCartViewAdapter
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsLogic
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsViewModel
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.util.setupBackButtonBehaviour
import se.belleto.calritix.feature.monthlysavings.util.showStartOrEditText
import se.belleto.calritix.feature.monthlysavings.view.BottomSheetCartView
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.FundListUserData
import se.belleto.calritix.feature.savingsinvestments.funds.fundlist.model.fundListActivityScopedSingleton
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindCounterLoadingIndicator
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsViewModel

class SearchFragment : Fragment(R.layout.fragment_search) {

    /**
     * These six fields stay null until onViewCreated assigns them, and they stay null if a
     * singleton lookup returns null, so every use goes through safe calls.
     */
    private var monthlySavingsViewModel: MonthlySavingsViewModel? = null
    private var savingsLogic: MonthlySavingsLogic? = null
    private var userData: UserData? = null
    private var cartView: BottomSheetCartView? = null
    private var monthlySavingsSingleton: MonthlySavingsActivitySingleton? = null
    private var fundListUserData: FundListUserData? = null

    /**
     * Passed with the savings view model to bindCounterLoadingIndicator, so the loading indicator
     * follows both.
     */
    private val fundListRequestCounter = FundListRequestCounter()
    /**
     * Set to false on each onViewCreated and set to true once the pending request observer
     * receives a non-null value.
     */
    private var hasPendingRequest: Boolean = false

    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(this)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Preselect the sort order and the fund company of the fund list
        activity?.let {
            // The sort extra holds a string resource id, not the text, and both extras go on the
            // activity's intent rather than on fragment arguments.
            it.intent?.putExtra("extraSortMethod", R.string.sni_filtered_search_sort_performance_5_years_descending)
            it.intent?.putExtra("extraPreselectFundCompanyId", "5377656462616e6b20526f627572")
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        fundListUserData = fundListActivityScopedSingleton(context)?.fundListUserData

        monthlySavingsViewModel = monthlySavingsViewModel(context)

        monthlySavingsSingleton = monthlySavingsActivitySingleton(activity)
        savingsLogic = monthlySavingsSingleton?.savingsLogic
        userData = monthlySavingsSingleton?.userData

        // LiveData hands the current value to a new observer, so an already empty fund list
        // navigates up as soon as the view is created.
        userData?.fundListLiveData?.observe(viewLifecycleOwner) {
            if(it.funds.isEmpty()) {
                NavHostFragment.findNavController(this).navigateUp()
            }
        }

        // The fund list view model is scoped to this navigation graph destination
        val startViewId = NavHostFragment.findNavController(this)
            .graph.startDestination
        // A lazy delegate: the view model is created on first use at viewModel.refresh().
        // getBackStackEntry throws if the start destination is not on the back stack.
        val viewModel: FundListViewModel by navGraphViewModels(
            startViewId
        ) {
            NavHostFragment.findNavController(this).getBackStackEntry(startViewId).defaultViewModelProviderFactory
        }

        // The bind callbacks, in order, handle an item click, a fund click with amount and index,
        // navigation to one fund, navigation with a selection plus startViewId, and list
        // scrolling. A null NavController makes the navigation callbacks do nothing.
        this.view?.findViewById<FundListView>(R.id.newFundListViewId)?.apply {
            bind(
                viewModel,
                { fund ->
                    itemClickWithReference(
                        fund
                    )
                },
                this@SearchFragment::onFundItemClicked,
                { navController, fund ->
                    navController?.let {
                        navigateWithReference(it, fund)
                    }
                },
                { navController, selection ->
                    navController?.let {
                        navigateWithReference(it, selection, startViewId)
                    }
                },
                this@SearchFragment::onFundListScrolled
            )
        }?.let {
            // Only runs when the view was found, so a missing FundListView leaves nothing shown.
            it.isVisible = true
        }

        // Called after bind, so the view is already attached to this view model when the refresh
        // starts.
        viewModel.refresh()

        val bottomSheet = this.view?.findViewById<BottomSheetCartView?>(R.id.fragment_monthly_savings_search_cart)
        cartView = bottomSheet

        val mainLayout = this.view?.findViewById<View>(R.id.fundListContainer)

        // The adapter gets two callbacks: removing a fund from the cart and continuing. Its
        // section is also given to the cart view below.
        val adapter = BottomSheetCartViewAdapter(
            this,
            {fund -> fundItemRemovedWithReference(fund)},
            ::onContinue)

        cartView?.adapter = adapter
        cartView?.setup(mainLayout, adapter.section)

        bindCounterLoadingIndicator(monthlySavingsViewModel, fundListRequestCounter)

        monthlySavingsViewModel?.refresh()

        setupBackButtonBehaviour(::onBackPressed)

        showStartOrEditText()

        // reset runs before observe because observe at once hands over any value already stored.
        // Without it, a value left from earlier would finish the activity straight away.
        val requestCache = monthlySavingsActivitySingleton(activity)?.requestCache
        requestCache?.pendingRequest?.reset()
        hasPendingRequest = false
        requestCache?.pendingRequest?.observe(viewLifecycleOwner) { state ->
            state?.value?.let {
                // Resetting after finish makes sure the same stored value is not handled a second
                // time.
                fun actionWithStoredReference() {
                    activity?.finish()

                    requestCache?.pendingRequest?.reset()
                }
                hasPendingRequest = true
                actionWithStoredReference()
            }
        }

        // Any emission finishes the activity, whatever its content. The same holds for the error
        // observer below.
        userData?.operationalMessages?.observe(viewLifecycleOwner) {
            fun actionWithStoredReference() {
                activity?.finish()
            }
            actionWithStoredReference()
        }

        userData?.errorLiveData?.observe(viewLifecycleOwner) {
            fun actionWithStoredReference() {
                activity?.finish()
            }
            actionWithStoredReference()
        }

        // The whole cart is redrawn on each sort change, which is why NotifyDataSetChanged is
        // suppressed on this method.
        fundListUserData?.sortProperty?.observe(viewLifecycleOwner){
            fun actionWithStoredReference() {
                cartView?.adapter?.notifyDataSetChanged()
            }
            actionWithStoredReference()
        }
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * Passes all five values through unchanged; the method is handed to bind as a method
     * reference.
     */
    private fun onFundItemClicked(fundId: String, fundName: String, monthlyAmountStr: String, index: Int, fundCompanyId: String) {
        fundItemClicked(fundId, fundName, monthlyAmountStr, index, fundCompanyId)
    }

    /**
     * Runs as the cart adapter's continue callback.
     */
    private fun onContinue() {
        navigateOnContinueWithReference()
    }

    private fun onBackPressed() {
    }

    // Hides the soft keyboard while the fund list is scrolled
    private fun onFundListScrolled() {
        val inputMethodManager = context?.getSystemService(InputMethodManager::class.java)
        inputMethodManager?.hideSoftInputFromWindow(view?.windowToken, 0)
    }
}
