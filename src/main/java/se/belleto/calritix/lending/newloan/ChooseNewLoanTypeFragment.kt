/*
 * Shows the new-loan offers as a list of sections and sends each tap into the matching loan flow.
 * The fragment owns the adapter and every section. NewLoanInfoCollector fills the sections from
 * the view model's state, and onViewCreated sets the section order and starts collectors for that
 * state, the chip filter and loading effects. Every gated loan action goes through
 * startNewLoanFlow or startUnionLoanFlow, which check login and availability first. Results come
 * back in onActivityResult, keyed by the companion's request codes: a successful login resumes the
 * chosen flow, and a finished flow opens the loan overview.
 */
package se.belleto.calritix.lending.newloan

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.ActionOnlyNavDirections

import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import kotlinx.coroutines.launch

import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.addItem
import se.belleto.calritix.core.featureflags.featureFlagStore
import se.belleto.calritix.core.navigation.LoanNavigation
import se.belleto.calritix.core.navigation.MortgageMoreNavigation
import se.belleto.calritix.core.navigation.Navigator
import se.belleto.calritix.core.navigation.login.SlimLoginInformation
import se.belleto.calritix.core.navigation.login.loginIntent
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.applyWindowInsets
import se.belleto.calritix.core.ui.extensions.navigateTo
import se.belleto.calritix.core.ui.util.AlertDialogFragment
import se.belleto.calritix.feature.loan.databinding.FragmentRecyclerViewLoadingBinding
import se.belleto.calritix.lending.overview.analytics.pages.LoanOverviewPageAnalytics
import se.belleto.calritix.lending.overview.presentation.activity.LoanOverviewTabFragment
import se.belleto.calritix.lending.overview.presentation.activity.LoanOverviewTabsEffect
import se.belleto.calritix.lending.overview.presentation.activity.LoanOverviewTabsViewModel
import se.belleto.calritix.lending.util.extensions.navControllerOrNull
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.loan.common.model.NewLoanFilter
import se.belleto.calritix.loan.common.section.CarLoanSection
import se.belleto.calritix.loan.common.section.FilterableSection
import se.belleto.calritix.loan.common.section.MortgageMoreSection
import se.belleto.calritix.loan.common.section.MortgagesSection
import se.belleto.calritix.loan.common.section.PrivateLoanSection
import se.belleto.calritix.loan.common.section.SavingsBankMergerSection
import se.belleto.calritix.loan.common.section.SolarPanelLoanSection
import se.belleto.calritix.loan.common.viewmodels.ChooseNewLoanViewModel
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakInformationAreaItem
import se.belleto.calritix.ui.utils.OakText

class ChooseNewLoanTypeFragment : Fragment(R.layout.fragment_recycler_view_loading), ManagedFragment {
    val newLoanViewModel: ChooseNewLoanViewModel by viewModels()
    val tabsViewModel: LoanOverviewTabsViewModel by activityViewModels()
    /**
     * Both flags are read once, when the fragment instance is built, so a flag change only shows
     * up in a new instance; onViewCreated uses them to decide which top sections and filter
     * collectors exist.
     */
    val savingsBankMergeEnabled: Boolean = featureFlagStore.isEnabled("DL_Savingsbank_merge")
    val chipsFilteringEnabled: Boolean = featureFlagStore.isEnabled("sb-8621_NewLoanPage_ChipsFiltering")
    /**
     * One adapter serves every section; onViewCreated gives it the full ordered section list once,
     * and NewLoanInfoCollector later calls notifyDataSetChanged on it when newLoanInfo changes.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()

    /**
     * NewLoanInfoCollector fills this only when the base info has a contact phone; until then
     * hide-when-empty keeps the header out of the list too.
     */
    val contactUsSection = Section().apply {
        setHeader(OakHeaderItem(R.string.new_loan_redesign_section_contact_us))
        setHideWhenEmpty(true)
    }
    val bottomSection = Section().apply { setHideWhenEmpty(true) }
    /**
     * Added to the adapter only when chips filtering is on; the collector clears it and adds a
     * single chip group on each state it handles.
     */
    val chipsSection = Section()

    init {
        // Registers the initial accessibility focus handling for this fragment
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * The first four callbacks go through the login and availability gate; the last one navigates
     * straight to the leads form with no login or availability check.
     */
    val mortgagesSection = MortgagesSection(
            { startNewLoanFlow() },
            { startNewLoanFlow() },
            { startUnionLoanFlow() },
            { startNewLoanFlow() },
            {
                val action = ActionOnlyNavDirections(R.id.toFbLeadsFormFragment)
                navigateTo(action)
            }
    )
    /**
     * The third callback passes its own intent, so the same gate runs but a different activity
     * starts when it passes.
     */
    val mortgageMoreSection = MortgageMoreSection(
            { startNewLoanFlow() },
            { startUnionLoanFlow() },
            { startNewLoanFlow(MortgageMoreNavigation.createIntent(requireContext())) }
    )
    val privateLoanSection = PrivateLoanSection(
            { startUnionLoanFlow() },
            { startNewLoanFlow() },
            { startUnionLoanFlow() }
    )
    val carLoanSection = CarLoanSection(
            { startNewLoanFlow() },
            { startNewLoanFlow() }
    )

    val solarPanelLoanSection = SolarPanelLoanSection(
        { startNewLoanFlow() }
    )

    /**
     * Each loan section paired with the filter that shows it; both mortgage sections share
     * MORTGAGE_COMMITMENT, so one chip shows or hides both. The list order is also their display
     * order.
     */
    val filterableSections: List<FilterableSection> = listOf(
        FilterableSection(NewLoanFilter.MORTGAGE_COMMITMENT, mortgagesSection),
        FilterableSection(NewLoanFilter.MORTGAGE_COMMITMENT, mortgageMoreSection),
        FilterableSection(NewLoanFilter.PRIVATE_LOANS, privateLoanSection),
        FilterableSection(NewLoanFilter.CAR_LOANS, carLoanSection),
        FilterableSection(NewLoanFilter.SUSTAINABLE_LOANS, solarPanelLoanSection)
    )

    /**
     * The message item is added once at construction; the section reaches the list only when the
     * merge flag is on.
     */
    val savingsBankMergerSection = SavingsBankMergerSection().apply {
        addItem(OakInformationAreaItem(null, OakText(R.string.loan_overview_savings_bank_merge_message)))
    }

    /**
     * Set in onViewCreated and cleared in onDestroyView; every use is null-checked, so calls made
     * while no view exists do nothing.
     */
    var binding: FragmentRecyclerViewLoadingBinding? = null

    /**
     * Spinner and list are never shown together: true shows the spinner and hides the list, false
     * does the reverse. Driven by ShowLoading effects from the tabs view model.
     */
    override fun showLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.recyclerView?.isVisible = isLoading.not()
    }

    /**
     * The default intent is built at call time and needs requireContext, so call only while
     * attached. Logged out starts login; logged in but unavailable shows the dialog; otherwise the
     * flow starts. After a login, onActivityResult resumes with the default loan flow intent, not
     * a custom flowIntent passed here.
     */
    fun startNewLoanFlow(flowIntent: Intent = LoanNavigation.loanFlowIntent(requireContext())) {
        if (newLoanViewModel.isLoggedIn) {
            if (newLoanViewModel.isLoanAvailable) {
                startActivityForResult(flowIntent, REQUEST_CODE_NEW_LOAN_ALL_FRAGMENTS)
            } else {
                showLoanNotAvailableDialog()
            }
        } else {
            startLogin(REQUEST_CODE_LOGGED_IN_NEW_LOAN)
        }
    }

    /**
     * Same gate as startNewLoanFlow, but it starts the activity by class name with isUnionFlow
     * set, and it logs in under its own request code so the result handler resumes the union flow
     * rather than the generic one.
     */
    fun startUnionLoanFlow() {
        if (newLoanViewModel.isLoggedIn) {
            if (newLoanViewModel.isLoanAvailable) {
                val intent = Navigator.createIntent(requireContext(), "se.belleto.calritix.lending.ucl.presentation.UCLActivity")
                intent.putExtra("isUnionFlow", true)
                startActivityForResult(intent, REQUEST_CODE_NEW_LOAN_ALL_FRAGMENTS)
            } else {
                showLoanNotAvailableDialog()
            }
        } else {
            startLogin(REQUEST_CODE_LOGGED_IN_UNION_LOAN)
        }
    }

    /**
     * Fills the phone into the telephone URI resource and returns null when no installed app
     * handles ACTION_DIAL, so callers must expect null.
     */
    fun createDialIntent(phone: String): Intent? {
        val uri = String.format(getString(R.string.generic_telephone_uri), phone)
        val dialIntent = Intent(Intent.ACTION_DIAL, Uri.parse(uri))
        return dialIntent.takeIf { it.resolveActivity(requireActivity().packageManager) != null }
    }

    /**
     * Pops the navigation back stack when the fragment sits in a nav graph, and otherwise finishes
     * the host activity.
     */
    override fun navigateBack() {
        val navController = navControllerOrNull()
        if (navController != null) {
            navController.popBackStack()
        } else {
            activity?.finish()
        }
    }
    
    fun showLoanNotAvailableDialog() {
        AlertDialogFragment.newInstance(
            title = OakText(R.string.loan_not_available_title),
            message = OakText(R.string.loan_not_available_message),
            positiveButtonText = OakText(R.string.generic_ok),
            requestKey = DIALOG_LOAN_NOT_AVAILABLE
        ).apply {
            // Not cancelable, so the dialog only closes through its OK button.
            isCancelable = false
        }.show(childFragmentManager, FragmentTagChoiceDialog)
    }

    /**
     * The value is used as the request code, so onActivityResult can tell which flow to resume
     * after login.
     */
    fun startLogin(resultCode: Int) {
        val slimLoginInformation = SlimLoginInformation(
            icon = R.drawable.ic_drawer_loans,
            title = R.string.drawer_loans
        )

        val loginIntent = loginIntent(
            context = requireContext(),
            slimLoginInformation = slimLoginInformation,
            successIntent = null
        )

        startActivityForResult(loginIntent, resultCode)
    }

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Dispatches on the request code. Both login branches also need RESULT_OK and current loan
        // availability; if either fails, nothing further happens and no dialog is shown.
        when (requestCode) {
            REQUEST_CODE_LOGGED_IN_NEW_LOAN -> {
                if (resultCode == Activity.RESULT_OK && newLoanViewModel.isLoanAvailable) {
                    startActivityForResult(LoanNavigation.loanFlowIntent(requireContext()), REQUEST_CODE_NEW_LOAN_ALL_FRAGMENTS)
                }
            }
            REQUEST_CODE_LOGGED_IN_UNION_LOAN -> {
                // As in the new-loan branch, availability is checked again after login before the
                // union flow resumes.
                if (resultCode == Activity.RESULT_OK && newLoanViewModel.isLoanAvailable) {
                    val intent = Navigator.createIntent(requireContext(), "se.belleto.calritix.lending.ucl.presentation.UCLActivity")
                    intent.putExtra("isUnionFlow", true)
                    startActivityForResult(intent, REQUEST_CODE_NEW_LOAN_ALL_FRAGMENTS)
                }
            }
            // A finished loan flow opens the loan overview screen.
            REQUEST_CODE_NEW_LOAN_ALL_FRAGMENTS -> {
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(LoanNavigation.getIntent(requireContext()))
                }
            }
            REQUEST_CODE_LOGGED_IN_ALL_FRAGMENTS -> {
                if (resultCode == Activity.RESULT_OK) {
                    startActivity(LoanNavigation.getIntent(requireContext()))
                }
            }
            // On RESULT_OK, shows a thank-you confirmation and sets newLoanInfo to false; the
            // observer registered by NewLoanInfoCollector then refreshes the whole adapter.
            REQUEST_CODE_INSTRUCTIONS -> {
                if (resultCode == Activity.RESULT_OK) {
                    OakConfirmationDialog.newInstanceWithDefaults(
                        title = OakText(R.string.generic_thank_you_exclamation),
                        subtitle = OakText(R.string.feedback_confirmation_description),
                        contentTitle = OakText(""),
                        content = OakText(""),
                        buttonText = OakText(R.string.generic_done)
                    ).show(parentFragmentManager, "OAK_CONFIRMATION_DIALOG")
                    newLoanViewModel.newLoanInfo.value = false
                }
            }
        }
    }

    override fun onDestroyView() {
        // Cleared before super so nothing keeps the destroyed view reachable through the binding.
        binding = null
        super.onDestroyView()
    }

    override fun onPause() {
        // Each lifecycle callback reports to the AppDynamics agent with its own fixed code before
        // calling super.
        InstrumentationCallbacks.m(this, 2)
        super.onPause()
    }

    override fun onResume() {
        InstrumentationCallbacks.m(this, 3)
        super.onResume()
        // Runs on every resume, so returning from a started flow counts as a new page view.
        LoanOverviewPageAnalytics.trackPageView(this@ChooseNewLoanTypeFragment)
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
        binding = FragmentRecyclerViewLoadingBinding.bind(view)

        // The base info load starts before the collectors, and refresh comes only after the
        // filters are applied.
        newLoanViewModel.loadBaseInfo()

        // listOfNotNull drops each top section whose flag is off; for example, merge on and chips
        // off gives just the merger section.
        val sections = listOfNotNull(
            savingsBankMergerSection.takeIf {
                savingsBankMergeEnabled
            },
            chipsSection.takeIf {
                chipsFilteringEnabled
            })
        val bottomSectionsList = listOf(contactUsSection, bottomSection)

        binding?.recyclerView?.adapter = adapter

        // Display order is the top sections, the five loan sections, then contact and bottom. Loan
        // sections hide while empty, so they stay invisible until the collector fills them.
        adapter.update(sections + filterableSections + bottomSectionsList)
        binding?.recyclerView?.applyWindowInsets()

        // Tied to the view's lifecycle, so the collector stops when the view is destroyed and a
        // recreated view gets a single collector.
        viewLifecycleOwner.lifecycleScope.launch { newLoanViewModel.newLoanState.collect(NewLoanInfoCollector(this@ChooseNewLoanTypeFragment)) }

        // With chips on, every newly selected filter is applied to all loan sections. With chips
        // off, ALL_LOANS is applied once so every section can show.
        if (chipsFilteringEnabled) {
            viewLifecycleOwner.lifecycleScope.launch {
                newLoanViewModel.selectedFilter.collect { filter ->
                    filterableSections.forEach { it.applyFilter(filter) }
                }
            }
        } else {
            filterableSections.forEach { it.applyFilter(NewLoanFilter.ALL_LOANS) }
        }

        newLoanViewModel.refresh()

        viewLifecycleOwner.lifecycleScope.launch {
            // Only ShowLoading effects are handled; any other tab effect is ignored.
            tabsViewModel.effects.collect { effect ->
                when (effect) {
                    is LoanOverviewTabsEffect.ShowLoading -> showLoading(effect.shouldShowLoadingIndicator)
                    else -> Unit
                }
            }
        }

        setUpManagedFragment(
            viewLifecycleOwner,
            adapter,
            newLoanViewModel,
            parentFragmentManager
        )

        // Copied to a local so the type check can smart-cast, then the list is handed to the tab
        // parent.
        val parentFragment = parentFragment
        if (parentFragment is LoanOverviewTabFragment) {
            parentFragment.setRecyclerView(binding?.recyclerView)
        }

    }

    override fun refreshData() {
        newLoanViewModel.refresh()
    }

    companion object {
        private const val FragmentTagChoiceDialog = "se.belleto.calritix.loan.ChooseNewLoanTypeActivity.FragmentTagChoiceDialog"
        private const val DIALOG_LOAN_NOT_AVAILABLE = "dialogLoanNotAvailable"
        /**
         * Request codes must stay distinct, because onActivityResult picks its branch by them.
         */
        private const val REQUEST_CODE_LOGGED_IN_NEW_LOAN = 401
        private const val REQUEST_CODE_NEW_LOAN_ALL_FRAGMENTS = 402
        private const val REQUEST_CODE_LOGGED_IN_ALL_FRAGMENTS = 403
        private const val REQUEST_CODE_INSTRUCTIONS = 404
        private const val REQUEST_CODE_LOGGED_IN_UNION_LOAN = 405
    }
}
