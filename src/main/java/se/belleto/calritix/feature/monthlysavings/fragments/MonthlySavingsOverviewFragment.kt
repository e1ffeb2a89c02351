/*
 * Runs the monthly savings overview screen. onViewCreated checks that the layout has the views it
 * needs and builds a MonthlySavingsOverviewAdapter whose click callbacks lead to the navigation
 * methods below. It then attaches the adapter to the list, gets the view model and connects
 * observers over the owner activity's request cache and operational messages to the adapter's item
 * lists. A navigation destination listener keeps the submenu visibility current. It is stored in
 * destinationListener from onViewCreated until onDestroyView removes it, which is the only state
 * shared across the view lifecycle. The result launchers are created as property initializers so
 * they exist before the fragment starts.
 */
package se.belleto.calritix.feature.monthlysavings.fragments

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.Fragment
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import se.sparbankerna.calritix.R
import se.belleto.calritix.core.featureflags.featureFlags
import se.belleto.calritix.core.runtime.config.AppConfigStore
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.feature.monthlysavings.fragments.groupie.adapters.MonthlySavingsOverviewAdapter
import se.belleto.calritix.feature.monthlysavings.model.MonthlySavingsViewModel
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsActivitySingleton
import se.belleto.calritix.feature.monthlysavings.model.monthlySavingsViewModel
import se.belleto.calritix.feature.monthlysavings.ui.args.RegularSavingData
import se.belleto.calritix.feature.monthlysavings.util.updateSubmenuVisibility
import se.belleto.calritix.feature.savingsinvestments.common.extensions.ActivityResultHandler
import se.belleto.calritix.feature.savingsinvestments.common.extensions.launchLogin
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupNavigationIcon
import se.belleto.calritix.feature.savingsinvestments.common.extensions.setupToolbarAction
import se.belleto.calritix.feature.savingsinvestments.components.SubmenuView
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.bindLoadingIndicator
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeErrorItems
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeOperationalMessageItems
import se.belleto.calritix.lib.asyncviewmodel.ui.extensions.observeRequestsCompletion
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.savingsinvestments.tobemoved.createOpenAccountLauncher
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.decorator.OakItemDecoration

class MonthlySavingsOverviewFragment : Fragment(R.layout.fragment_monthly_savings_overview) {

    /**
     * Stays null until onViewCreated assigns it, and every use goes through a safe call, so
     * fetches are skipped while it is null.
     */
    private var viewModel: MonthlySavingsViewModel? = null
    /**
     * Holds the listener currently added to the NavController so onDestroyView can remove exactly
     * that instance.
     */
    private var destinationListener: NavController.OnDestinationChangedListener? = null
    /**
     * Read once when the fragment is constructed, so a config change made later is not seen by
     * this instance. It picks the toolbar title and whether a cancelled signing closes the screen.
     */
    private val regularInvestmentsEnabled = AppConfigStore.getConfig().isRegularSavingsEnabled

    private val openAccountLauncher = createOpenAccountLauncher(
        fragment = this,
        onSuccess = null,
        onSigningCanceled = {
            if (!regularInvestmentsEnabled) {
                // A cancelled signing leaves the screen only when regular savings are disabled;
                // otherwise the user stays on the overview.
                findNavController().navigateUp()
            }
        }
    )
    /**
     * registerForActivityResult must run before the fragment reaches STARTED, which the property
     * initializer guarantees; onLoginClicked launches through it.
     */
    private val activityResultLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        ActivityResultHandler(null)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Fail early when the layout lacks a view this screen depends on
        val missingViewId = when {
            ViewBindings.findChildViewById<FrameLayout>(view, R.id.loadingIndicator) == null -> R.id.loadingIndicator
            ViewBindings.findChildViewById<SubmenuView>(view, R.id.monthlySavingsSubMenu) == null -> R.id.monthlySavingsSubMenu
            ViewBindings.findChildViewById<RecyclerView>(view, R.id.recycler_view) == null -> R.id.recycler_view
            ViewBindings.findChildViewById<Toolbar>(view, R.id.toolbar) == null -> R.id.toolbar
            else -> null
        }
        if (missingViewId != null) {
            throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingViewId))
        }
        // Throws ClassCastException if the layout root is not a ConstraintLayout, before any setup
        // happens.
        view as ConstraintLayout

        // When the host activity's intent has this extra set to true, setup stops here. The list
        // stays without an adapter, no observers or destination listener are added, and
        // destinationListener stays null, so onDestroyView removes nothing.
        if (activity?.intent?.getBooleanExtra("extraMonthlySavingsSaveInFund", false) == true) {
            return
        }

        // Each click callback is bound to a method of this fragment. A selected fund always opens
        // the fund-saving details screen with that saving's id, and the first lambda argument is
        // ignored.
        val adapter = MonthlySavingsOverviewAdapter(
            fragment = this,
            onLoginClick = this::onLoginClicked,
            onStartSavingClick = this::toStartNewSaving,
            onOpenAccountClick = this::toOpenNewSavingsAccount,
            onTipsClick = this::toStartSavingsTips,
            onCalculatorClick = this::toHowWeCalculated,
            onFundSelected = { _, saving -> toSavingsDetailsFragment(true, RegularSavingData(saving.id)) },
            onFragmentCallback = this::updateSubmenuVisibility
        )

        // The adapter gets a reference back to the RecyclerView after it is attached, so it can
        // reach the list it is shown in.
        val recyclerView = view.findViewById<RecyclerView>(R.id.recycler_view).apply {
            this.adapter = adapter
            // The item decoration is built from the oak_list_item layout and added once for each
            // view creation.
            OakItemDecoration.Builder(context).apply {
                addLayout(R.layout.oak_list_item)
            }.decoration.let {
                addItemDecoration(it)
            }
            adapter.recyclerView = this
        }
        viewModel = context.monthlySavingsViewModel()

        // If the activity is null, or the singleton lookup yields null, requestList and
        // bindingList are null and are passed to the observers as null.
        val ownerActivity = activity.monthlySavingsActivitySingleton()
        val featureFlagStore = featureFlags
        // The power pulse fetches need "spi_powerpulse". The dime defender observer also needs
        // "spi_dime_defender" and is nested, so that flag alone does nothing. The observer is tied
        // to viewLifecycleOwner and refills the start-saving section on each emission.
        val powerPulseEnabled = featureFlagStore.isEnabled("spi_powerpulse")
        if (powerPulseEnabled) {
            viewModel?.fetchPowerPulse()
            viewModel?.fetchPowerPulseStatus()
            if (featureFlagStore.isEnabled("spi_dime_defender")) {
                adapter.dimeDefenderState.observe(viewLifecycleOwner) { adapter.populateStartSavingSection() }
            }
        }
        val requestList = ownerActivity?.requestCache?.requests
        val bindingList = ownerActivity?.userData?.operationalMessages

        // With the new navigation, the toolbar gets an action that opens settings. Otherwise only
        // a navigation icon is set. Both use the same title choice.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {
            setupToolbarAction(
                OakText(if (regularInvestmentsEnabled) R.string.regular_investments_title else R.string.sni_generic_sni_title),
                { findNavController().navigate(R.id.toSettingsFragment) }
            )
        } else {
            setupNavigationIcon(OakText(if (regularInvestmentsEnabled) R.string.regular_investments_title else R.string.sni_generic_sni_title))
        }

        bindLoadingIndicator(viewModel)

        // Whenever the error observer's callback runs, the list scrolls back to position 0.
        observeErrorItems(requestList, adapter.errorItems) { recyclerView.scrollToPosition(0) }
        observeOperationalMessageItems(requestList, bindingList, adapter.operationalMessageItems)
        // populateStartSavingSection is the same method the dime defender observer calls, so both
        // request completion and dime defender changes refill that section.
        observeRequestsCompletion(
            requestList,
            changeVisibility = adapter::populateStartSavingSection,
            doOnComplete = {
            }
        )

        // Added on every view creation and removed in onDestroyView, so the controller holds at
        // most one listener from this fragment.
        val listener = NavController.OnDestinationChangedListener { _, _, _ -> updateSubmenuVisibility() }
        // Fires on each later destination change while the view exists.
        destinationListener = listener
        findNavController().addOnDestinationChangedListener(listener)
        // Sets the submenu state right away. The listener may also have just run for the current
        // destination, so updateSubmenuVisibility must give the same result when called twice.
        updateSubmenuVisibility()
    }

    private fun toOpenNewSavingsAccount() {
        // Leads to the same destination as toStartNewSaving, but through findNavController
        // directly instead of the navigate extension.
        findNavController().navigate(R.id.toSelectSavingsTypeFragment)
    }

    /**
     * The flag picks the fund-saving details action or the general details action. The adapter
     * callback in onViewCreated always passes true.
     */
    private fun toSavingsDetailsFragment(isFundSaving: Boolean, regularSavingData: RegularSavingData) {
        if (isFundSaving) {
            findNavController().navigate(
                MonthlySavingsOverviewFragmentDirections.toMonthlySavingsFundSavingsDetailsFragment(
                    regularSavingData
                )
            )
        } else {
            findNavController().navigate(
                MonthlySavingsOverviewFragmentDirections.toDetailsFragment(
                    regularSavingData
                )
            )
        }
    }

    /**
     * The login flow reports its result back through activityResultLauncher.
     */
    private fun onLoginClicked() = launchLogin(activityResultLauncher, 0, R.string.sni_generic_monthly_savings)

    private fun toStartNewSaving() {
        navigate(ActionOnlyNavDirections(R.id.toSelectSavingsTypeFragment))
    }

    private fun toStartSavingsTips() {
        navigate(ActionOnlyNavDirections(R.id.toMonthlyTipsFragment))
    }

    private fun toHowWeCalculated() {
        navigate(ActionOnlyNavDirections(R.id.toHowCalculatedFragment))
    }

    private fun toBoostMonthlySavings() {
        findNavController().navigate(
            MonthlySavingsOverviewFragmentDirections.toBoostSavingsFragment(
                regularOrderId = null,
                isFromOverview = true
            )
        )
    }

    override fun onStart() {
        InstrumentationCallbacks.m(this, 0)
        super.onStart()
    }

    override fun onStop() {
        InstrumentationCallbacks.m(this, 1)
        super.onStop()
    }

    /**
     * Sets the toolbar's navigation click on each resume. setNavigationOnClickListener replaces
     * any listener set before, so after resuming the back button navigates up.
     */
    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
        view?.findViewById<Toolbar>(R.id.toolbar)?.setNavigationOnClickListener {
            findNavController().navigateUp()
        }
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    /**
     * Removing the listener here and clearing the field means the next onViewCreated starts with
     * none held, and a second onDestroyView removes nothing.
     */
    override fun onDestroyView() {
        destinationListener?.let { findNavController().removeOnDestinationChangedListener(it) }
        destinationListener = null
        super.onDestroyView()
    }
}
