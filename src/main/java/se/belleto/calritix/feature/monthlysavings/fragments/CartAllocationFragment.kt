/*
 * Shows the cart allocation step of monthly savings: a toolbar, a list driven by
 * CartAllocationAdapter, and an overlay that blocks the UI while the view model is loading. On
 * view creation it takes the request cache and user data from the activity-level singleton and the
 * view model from the context. It then routes cart allocation errors into the adapter's spacer
 * section, starts the cart request, and observes it for the view's lifetime. When an analytics
 * flag is on, it tracks a start page for either editing or buying. The adapter calls back into the
 * two private methods to continue to the account-and-date step or to return to search.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.navigation.MonthlySavingsNavigation
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.feature.monthlysavings.analytics.v3.LegacyMonthlySavingsAnalyticsProduct
import se.belleto.calritix.feature.monthlysavings.analytics.v3.LegacyMonthlySavingsStep
import se.belleto.calritix.feature.monthlysavings.analytics.v3.LegacyMonthlySavingsTracking
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters.CartAllocationAdapter
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsViewModel
import se.belleto.calritix.feature.monthlysavings.model.RequestCache
import se.belleto.calritix.feature.monthlysavings.model.UserData
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsViewModel
import se.belleto.calritix.feature.monthlysavings.util.showStartOrEditText
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeErrorItems

class CartAllocationFragment : Fragment(R.layout.fragment_cart_allocation) {

    private var recyclerView: RecyclerView? = null
    private var isLoadPending = false
    private var monthlySavingsSingleton: MonthlySavingsActivitySingleton? = null
    private var requestCache: RequestCache? = null
    private var userData: UserData? = null
    private var monthlySavingsViewModel: MonthlySavingsViewModel? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // These four fields are nullable and filled only here, so every later use goes through
        // safe calls and quietly does nothing when the activity has no singleton or view model.
        monthlySavingsSingleton = activity.monthlySavingsActivitySingleton
        requestCache = monthlySavingsSingleton?.requestCache
        userData = monthlySavingsSingleton?.userData
        monthlySavingsViewModel = context.monthlySavingsViewModel
        bindLoadingIndicator(monthlySavingsViewModel)

        val toolbar: Toolbar = view.findViewById(R.id.toolbar)
        (activity as? AppCompatActivity)?.setSupportActionBar(toolbar)
        setHasOptionsMenu(true)
        showStartOrEditText()

        recyclerView = view.findViewById(R.id.recycler_view)

        val cartAllocationAdapter =
            CartAllocationAdapter(this, recyclerView, ::onContinueButtonClicked, ::navigateToSearchFragment)

        // The adapter must exist before this call, because errors from the cart allocations
        // request are shown inside its spacer section.
        observeErrorItems(requestCache?.cartAllocations, cartAllocationAdapter.spacerSection,
            object : FragmentListenerAdapter {
                override val fragment = this@CartAllocationFragment
            })

        recyclerView?.adapter = cartAllocationAdapter
        // With no item animator, list updates appear at once, without RecyclerView's default
        // change animations.
        recyclerView?.itemAnimator = null

        // The load is started before the observer is attached. Because the observer uses
        // viewLifecycleOwner, it stops when the view is destroyed rather than when the fragment is
        // destroyed.
        requestCache?.cartRequest?.load()
        isLoadPending = false
        requestCache?.cartRequest?.observe(viewLifecycleOwner, object : FragmentObserverAdapter {
            override val fragment = this@CartAllocationFragment
        })
        // If the layout has no blockUiView, the overlay is null and the show and hide calls below
        // do nothing.
        val blockingOverlay = this.view?.findViewById<View>(R.id.blockUiView)
        monthlySavingsViewModel?.loadingLiveData()
            ?.observe(viewLifecycleOwner, Observer {
                // Every state other than LOADING, such as success or error, hides the overlay.
                when (it.type) {
                    LoadingState.Type.LOADING -> {
                        blockingOverlay?.show()
                    }

                    else -> {
                        blockingOverlay?.hide()
                    }
                }
            })

        if (featureFlags.isEnabled("AppInfra_enableAnalyticsV2AndDisableV1")) {
            // Comparing with true makes a missing singleton or missing logic count as not editing.
            val isEditing = monthlySavingsSingleton?.logic?.isEditing() == true
            val cartResponse = userData?.cartResponseLiveData?.value
            // When editing, the fund code and the quantity are left null. When buying, they carry
            // the allocation's fund code and 1.
            val products = cartResponse?.allocations()?.map { allocation ->
                LegacyMonthlySavingsAnalyticsProduct(
                    allocation.name.orEmpty(),
                    allocation.categoryName().orEmpty(),
                    allocation.amount()?.amountText(),
                    if (!isEditing) allocation.fundCode() else null,
                    1.takeIf { !isEditing }
                )
            }
            // This is null when the user data or the monthly amount is missing.
            val savingsAmount = userData?.amountPerMonth()?.let { it.toDouble() }
            val fundName = userData?.navigationIntent?.let {
                MonthlySavingsNavigation.extractName(it)
            }
            // A fund counts as preselected only when a name can be extracted from the navigation
            // intent.
            val isPreSelectedFund = fundName != null
            // Edit.Start and Buy.Start take the same fields, so only the step type shows whether
            // the user is editing or buying.
            val analyticsPageData = if (isEditing) {
                LegacyMonthlySavingsTracking.createPage(
                    LegacyMonthlySavingsStep.Edit.Start(
                        savingsAmount = savingsAmount,
                        isPreSelectedFund = isPreSelectedFund,
                        products = products.orEmpty()
                    )
                )
            } else {
                LegacyMonthlySavingsTracking.createPage(
                    LegacyMonthlySavingsStep.Buy.Start(
                        savingsAmount = savingsAmount,
                        isPreSelectedFund = isPreSelectedFund,
                        products = products.orEmpty()
                    )
                )
            }
            AdobeTracker.trackPage(analyticsPageData)
        }
    }

    private fun onContinueButtonClicked() {
        // No AccountAndDateData is passed, so the next screen receives a null argument.
        navigateTo(CartAllocationFragmentDirections.toAccountAndDateFragment(null))
    }

    private fun navigateToSearchFragment() {
        // Nothing happens when the view model is null or while a request is in progress, so taps
        // during loading cannot leave the screen.
        monthlySavingsViewModel?.let { viewModel ->
            // Go back to the search screen if it is already on the back stack, otherwise open it.
            if (!viewModel.isRequestInProgress() && !findNavController().popBackStack(R.id.searchFragment, false)) {
                navigateTo(ActionOnlyNavDirections(R.id.toSearchFragment))
            }
        }
    }
}
