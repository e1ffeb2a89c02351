/*
 * Hosts the pension holdings overview screen: it builds a sectioned list adapter, a toolbar with a
 * reminders action, tabs and recommendation sections, then feeds the adapter from a holdings view
 * model shared across the holdings navigation graph. Row clicks come back through method
 * references handed to the adapter and lead to navigation, dialogs, a feedback screen or an
 * external pension site. Data is reloaded on every resume, after launched activities return and
 * when other screens post fragment results. Opening the external site is a chain: a confirmation
 * dialog posts a result, that starts a token fetch, and the token result then picks single sign-on
 * or a plain browser.
 */
package se.belleto.calritix.feature.pensionprivate.holdings.fragment

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.fragment.app.viewModels
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import androidx.navigation.navGraphViewModels
import androidx.recyclerview.widget.RecyclerView

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks

import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.AdobeTracker
import se.belleto.calritix.common.ToolbarActionMenu
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.navigateSafely
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.core.ui.extensions.setupWithIcon
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.monthlysavings.analytics.ListItemAdder
import se.belleto.calritix.feature.pensionprivate.common.extension.setupTabLayout
import se.belleto.calritix.feature.pensionprivate.common.model.TabViews
import se.belleto.calritix.feature.pensionprivate.common.viewmodel.MinPensionTokenViewModel
import se.belleto.calritix.feature.pensionprivate.databinding.FragmentPensionHoldingsBinding
import se.belleto.calritix.feature.pensionprivate.holdings.model.AdvisedSavingsGoal
import se.belleto.calritix.feature.pensionprivate.holdings.model.PensionHoldingUiStateEntry
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingDetailsOverviewViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsDetailsOrdersViewModel
import se.belleto.calritix.feature.pensionprivate.holdings.viewmodel.PensionHoldingsViewModel
import se.belleto.calritix.lib.advisorycommon.sso.MyPensionSsoUtil
import se.belleto.calritix.lib.external.WebBrowserUtil
import se.belleto.calritix.lib.reminders.data.reminderRepository
import se.belleto.calritix.lib.storages.navigation.NavigationConfigs
import se.belleto.calritix.recommendations.extensions.registerNbaLauncher
import se.belleto.calritix.recommendations.extensions.setUpNbaObservers
import se.belleto.calritix.recommendations.viewmodel.NbaViewModel
import se.belleto.calritix.savingsinvestments.model.savingsnewplatform.eti.CorporateAction
import se.belleto.calritix.savingsinvestments.viewmodel.TransactionsViewModel
import se.belleto.calritix.ui.tab.OakTabLayout
import se.belleto.calritix.ui.utils.OakText

/**
 * Acts as the ManagedFragment host, so shared setup code can toggle loading, close the screen and
 * ask for a refresh through the overrides below.
 */
class PensionHoldingsFragment : Fragment(R.layout.fragment_pension_holdings), ManagedFragment {

    // Class variables
    internal var binding: FragmentPensionHoldingsBinding? = null
    private var adapter: PensionHoldingsAdapter? = null
    /**
     * Read once in onCreate from the hosting activity's intent; it stays null when the extra is
     * absent.
     */
    internal var accountNumber: String? = null
    /**
     * Scoped to the holdings navigation graph, so fragments in that graph that request this type
     * get the same instance and its state outlives this fragment's view.
     */
    private val holdingsViewModel by navGraphViewModels<PensionHoldingsViewModel>(R.id.nav_graph_pension_holdings)
    private val nbaViewModel by viewModels<NbaViewModel>()
    /**
     * The factory reads requireContext, which works because the delegate is lazy and is first
     * touched only after the fragment is attached.
     */
    private val minPensionTokenViewModel by viewModels<MinPensionTokenViewModel> {
        MinPensionTokenViewModel.Factory(requireContext())
    }

    // Companion object
    companion object {
        private const val ALERT_DIALOG_KEY = "alertDialogKey"
    }

    /**
     * The overview and orders models share the same graph scope as the holdings model, while the
     * transactions model below is shared with the whole activity.
     */
    private val overviewViewModel by navGraphViewModels<PensionHoldingDetailsOverviewViewModel>(
        R.id.nav_graph_pension_holdings
    )
    private val ordersViewModel by navGraphViewModels<PensionHoldingsDetailsOrdersViewModel>(
        R.id.nav_graph_pension_holdings
    )
    private val transactionsViewModel by activityViewModels<TransactionsViewModel>()

    /**
     * When the recommendation disclaimer flow returns, recommendations for the same placement are
     * fetched again.
     */
    private val nbaLauncher = registerNbaLauncher {
        nbaViewModel.fetchRecommendations("PENSION_OVERVIEW")
    }

    /**
     * Launchers are created as property initializers because result registration has to happen
     * before the fragment reaches the started state. This one refreshes holdings whatever result
     * code comes back.
     */
    internal val resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { _ ->
        refreshHoldings()
    }

    /**
     * Only an OK result counts as a submitted rating; a cancelled feedback screen leaves the view
     * model untouched.
     */
    private val feedbackLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result: ActivityResult ->
        if (result.resultCode == Activity.RESULT_OK) {
            holdingsViewModel.onFeedbackSubmitted()
        }
    }

    // Implementations
    override fun setLoadingVisible(visible: Boolean) {
        // Safe call makes this a no-op before the binding is published or after the view is
        // destroyed.
        binding?.run {
            loadingIndicator.isVisible = visible
        }
    }

    // Opens Min Pension with single sign-on when a token exists, otherwise in the browser
    private fun openMinPension() {
        val context = context ?: return
        // The token is read from the view model, not from the observed result value; after a
        // single sign-on launch it is cleared, so a later call without a fresh fetch falls back to
        // the browser.
        val accessToken = minPensionTokenViewModel.samlToken?.accessToken
        val onOpened = {
            minPensionTokenViewModel.samlToken = null
        }
        if (accessToken != null) {
            MyPensionSsoUtil.launchMyPension(context, accessToken)
            onOpened()
        } else {
            WebBrowserUtil.openWebBrowser(
                "https://www.minpension.se/",
                activity,
                "se.belleto.calritix.common.AwesomeFragment.dialogTagNoBrowser",
                null,
                false
            )
        }
    }

    override fun closeScreen() {
        activity?.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An intent without this extra leaves accountNumber null, which the toolbar icon handler
        // treats like any non-empty value.
        accountNumber = activity?.intent?.getStringExtra("extraFullyFormattedAccountNumber")
        // Registered in onCreate rather than onViewCreated, so it is tied to the fragment
        // lifecycle and registered once per fragment instance.
        setFragmentResultListener("deleteSavingsGoal") { _, _ ->
            holdingsViewModel.refresh()
        }
    }

    override fun onDestroyView() {
        // References are dropped before super so this fragment, which can outlive its view, keeps
        // no destroyed views or adapter alive.
        binding = null
        adapter = null
        super.onDestroyView()
    }

    override fun onPause() {
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
        // Overview, orders and transactions reload on every resume, so returning from a detail
        // screen shows fresh data.
        overviewViewModel.loadOverview()
        ordersViewModel.loadOrders()
        transactionsViewModel.loadTransactions()
        ListItemAdder.trackPage(
            "pension/overview", AdobeTracker, "pension/overview"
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Binding
        val fragmentPensionHoldingsBinding = FragmentPensionHoldingsBinding.bind(view)

        // Initializing UI Elements
        val topTabLayout: OakTabLayout = fragmentPensionHoldingsBinding.pensionTopTabLayout
        val recyclerView: RecyclerView = fragmentPensionHoldingsBinding.recyclerView
        val toolbar: Toolbar = fragmentPensionHoldingsBinding.toolbar

        // With the new navigation enabled, the toolbar's back action pops the parent fragment
        // manager; otherwise a menu-style icon is shown instead.
        if (NavigationConfigs.ShowNewNavigation.isEnabled()) {

            val toolbarTitle = OakText(R.string.pension_generic_title)

            toolbar.setupToolbar(toolbarTitle) {
                parentFragmentManager.popBackStack()
            }

        } else {

            toolbar.setupWithIcon(
                OakText(R.string.pension_generic_title),
                R.drawable.ic_menu_24dp,
                {
                    // Only an empty account number pops the navigation back stack; null or any
                    // other value finishes the whole activity.
                    when (accountNumber) {
                        "" -> {
                            findNavController().popBackStack()
                        }

                        else -> closeScreen()
                    }
                },
                R.string.appbar_menu_description
            )
        }

        val toolbarActionMenu = ToolbarActionMenu(
            menu = toolbar.menu,
            menuInflater = activity?.menuInflater
        )
        // The listener must be set before refreshMenuItems so the visible action list is known
        // when the menu items are built. Any selected action opens the reminders bottom sheet.
        toolbarActionMenu.listener =
            object : ToolbarActionMenu.ToolbarActionMenuListener {
                override fun getVisibleActions(): IntArray = intArrayOf(3)
                override fun onActionSelected(
                    actionId: Int,
                    item: MenuItem
                ) {
                    this@PensionHoldingsFragment.navigateSafely(
                        ActionOnlyNavDirections(R.id.action_pensionHoldingsFragment_to_reminderBottomSheetFragment)
                    )
                }
            }
        // The reminder state is read once here as a snapshot, not observed, so the badge reflects
        // the state at view creation.
        toolbarActionMenu.updateRemindersBadge(
            false,
            reminderRepository.reminderState.value
        )
        toolbarActionMenu.refreshMenuItems()

        // Each callback is a method reference on this fragment, so row clicks inside the adapter
        // are routed back to the handlers below.
        val holdingsAdapter = PensionHoldingsAdapter(
            /* holder = */ topTabLayout,
            /* fragment = */ this,
            /* openWebBrowserPage = */ this::showRedirectDialog,
            /* invokeFeedbackWidget = */ this::onFeedbackWidgetClicked,
            /* onClickSavingsGoal = */ this::onSavingsGoalClicked,
            /* onClickHolding = */ this::onProductItemClicked,
            /* onCorporateActionButtonClick = */ this::onCorporateActionClicked,
            /* onShowAllCorporateActionsClicked = */ this::onShowAllCorporateActionsClicked

        )
        adapter = holdingsAdapter
        recyclerView.adapter = holdingsAdapter

        // Nba section
        val sectionsMap = mapOf(
            "TOP" to holdingsAdapter.primarySection,
            "MIDDLE" to holdingsAdapter.secondarySection,
            "BOTTOM" to holdingsAdapter.tertiarySection
        )
        // The map ties each placement key to an adapter section, so observed recommendations land
        // in the matching part of the list.
        nbaViewModel?.let {
            setUpNbaObservers(
                analyticsData = sectionsMap,
                nbaViewModel = it,
                nbaDisclaimerLauncher = nbaLauncher,
                entryPointAdapterName = "pension/overview",
                scrollTargetView = recyclerView,
            )
            nbaViewModel.fetchRecommendations("PENSION_OVERVIEW")
        }

        topTabLayout.setupTabLayout(
            startActivityStrategy = this::startActivity,
            tabView = TabViews.OVERVIEW,
            context = activity
        )

        // Publishing the binding only after all wiring means setLoadingVisible has no effect until
        // this point.
        binding = fragmentPensionHoldingsBinding

        adapter?.run {
            // Inside run, this is the adapter; the fragment is named explicitly so the setup
            // extension is called on the fragment with the adapter passed as newAdapter.
            this@PensionHoldingsFragment.setup(
                viewLifecycleOwner,
                newAdapter = this,
                chainedPensionViewModel = holdingsViewModel,
                fragmentManager = parentFragmentManager
            )
            // Observing with viewLifecycleOwner stops updates when the view is destroyed and
            // re-subscribes with the new adapter when the view is recreated.
            holdingsViewModel.uiState.observe(
                viewLifecycleOwner,
                PensionHoldingsCallback(
                    fragment = this@PensionHoldingsFragment,
                    adapter = this
                )
            )
        }

        // Any emission triggers the open attempt; the emitted value itself is ignored.
        minPensionTokenViewModel.tokenResult.observe(viewLifecycleOwner) {
            openMinPension()
        }

        // A result posted under this key by the redirect dialog starts the token fetch; the
        // payload is not inspected.
        setFragmentResultListener(ALERT_DIALOG_KEY) { _, _ ->
            minPensionTokenViewModel.fetchToken()
        }
    }

    /**
     *  Ask before redirecting to Min Pension
     */
    private fun showRedirectDialog() {
        // Uses the shared request key so its result reaches the listener registered in
        // onViewCreated.
        val mPensionConfirmationDialog = AlertDialogFragment.newInstance(
            title = OakText(R.string.pension_calculator_extended_find_pension_dialog_title),
            message = OakText(R.string.pension_calculator_extended_find_pension_dialog_message),
            positiveButtonText = OakText(R.string.generic_continue),
            negativeButtonText = OakText(R.string.generic_cancel),
            requestKey = ALERT_DIALOG_KEY
        )
        mPensionConfirmationDialog.show(
            parentFragmentManager,
            "javaClass"
        )
    }

    /**
     *  Open the customer feedback screen
     */
    private fun onFeedbackWidgetClicked(interactionPoint: Int) {
        val feedbackTitle = getString(R.string.pension_holdings_feedback_title_and_question)
        // The widget's tapped value is passed on as the rating, and the screen is flagged as
        // started from the widget.
        val intent = CustomerFeedbackNavigation.createIntent(
            requireActivity(),
            "PENSION_PENSION_OVERVIEW",
            flowTag = "CSAT_SAT_PensionPrivate_overview",
            rating = interactionPoint,
            headerLabelText = feedbackTitle,
            startedFromWidget = true
        )
        feedbackLauncher.launch(intent)
    }

    /**
     *  Handle Savings Goal Click
     */
    private fun onSavingsGoalClicked(savingsGoal: AdvisedSavingsGoal) {
        // Passes along every pension the user holds: privates first, then occupational ones. With
        // two private and one occupational entry the array has three items in that order; with no
        // UI state yet it is empty.
        val nav = PensionHoldingsFragmentDirections.toPensionSavingsGoalDetailFragment(
            savingsGoal,
            holdingsViewModel.uiState.value?.let { it.privatePensions + it.occupationalPensions }.orEmpty().toTypedArray()
        )
        findNavController().navigate(nav)
    }

    /**
     *  Handle Product Item Click
     */
    private fun onProductItemClicked(entry: PensionHoldingUiStateEntry) {
        val nav = PensionHoldingsFragmentDirections.toPensionDetailsLandingFragment(entry)
        findNavController().navigate(nav)
    }

    /**
     *  Handle Corporate Action Items
     */
    private fun onCorporateActionClicked(corporateAction: CorporateAction) {
        // Shown on the parent fragment manager so the dialog is not owned by this fragment's child
        // manager.
        PensionCorporateActionDetailsDialogFragment
            .showNewInstance(corporateAction, parentFragmentManager)
    }

    /**
     *  Handle Show all Corporate Actions
     */
    private fun onShowAllCorporateActionsClicked() {
        PensionAllCorporateActionsFragmentDialog
            .show(parentFragmentManager)
    }

    /**
     * Shared by the activity-result callback and the ManagedFragment contract, so both paths
     * reload through the same view model call.
     */
    override fun refreshHoldings() {
        holdingsViewModel.refresh()
    }
}
