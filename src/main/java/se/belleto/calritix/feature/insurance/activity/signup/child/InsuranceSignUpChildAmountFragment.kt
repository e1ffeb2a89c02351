/*
 * Runs the amount step of the child insurance sign-up. It shows the insured-person and
 * deduction-amount radio sections, an error area and the continue buttons, and moves on to date
 * and payment once a price is ready. The fragment-scoped InsuranceManagedViewModel is wired in
 * through setupManagedViewModel and the ManagedFragment callbacks, while
 * InsuranceSignUpChildViewModel, scoped to the insurance nav graph, holds the answers and the
 * price proposal. Continue is enabled only while both the managed activityResult and the price
 * state hold values, and every retry path calls refreshPrice(null, null).
 */
package se.belleto.calritix.feature.insurance.activity.signup.child

import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController

import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import com.xwray.groupie.Section

import se.sparbankerna.calritix.R
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.ManagedViewState
import se.belleto.calritix.core.ui.databinding.FragmentRecyclerViewWithToolbarBinding
import se.belleto.calritix.core.ui.extensions.navigate
import se.belleto.calritix.core.ui.extensions.setupToolbar
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceManagedViewModel
import se.belleto.calritix.feature.insurance.activity.signup.child.viewmodel.InsuranceSignUpChildViewModel
import se.belleto.calritix.feature.insurance.analytics.InsuranceAnalyticsStep
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.observePriceUpdatedEvent
import se.belleto.calritix.feature.insurance.extensions.observeStateFlow
import se.belleto.calritix.feature.insurance.extensions.showErrorOrRetry
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.lib.accessibility.focus.InitialAccessibilityFocusHandler
import se.belleto.calritix.ui.decorator.OakItemDecoration
import se.belleto.calritix.ui.utils.OakText

class InsuranceSignUpChildAmountFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling),
    ManagedFragment {

    init {
        InitialAccessibilityFocusHandler(this)
    }

    /**
     * Activity-scoped, so fragments in the same activity that use activityViewModels get this same
     * instance, which is also passed into the child view model.
     */
    private val relatedDocumentsViewModel: InsuranceRelatedDocumentsViewModel by activityViewModels()
    /**
     * Scoped to the insurance navigation graph, so the answers and the price persist between its
     * steps; the factory runs only when that scope has no instance yet.
     */
    val loggedInViewModel: InsuranceSignUpChildViewModel by insuranceNavGraphViewModels {
        viewModelFactory {
            initializer {
                InsuranceSignUpChildViewModel(createSavedStateHandle(), relatedDocumentsViewModel)
            }
        }
    }
    /**
     * Fragment-scoped; it is passed to setupManagedViewModel, and its activityResult also controls
     * whether the continue button is enabled.
     */
    private val viewModel: InsuranceManagedViewModel by viewModels()

    /**
     * Set only between onViewCreated and onDestroyView; callbacks that run outside that window
     * find null and do nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    /**
     * The sections are lazy fields on the fragment, so each is created on first use and reused
     * when the view is recreated.
     */
    private val oakTitleSection by lazy { OakTextSection(R.string.spim_insurance_sign_up_child_amount_title) }
    private val additionalInsuredRadioSection by lazy { ChildSignUpRadioSectionItem(loggedInViewModel) }
    private val errorSection by lazy { Section() }
    private val additionalInsuredDeductionAmountSection by lazy {
        ChildSignUpDeductionAmountRadioSectionItem(loggedInViewModel)
    }
    /**
     * The primary action goes to handlePriceUpdate, which checks the price again before
     * navigating.
     */
    private val buttonsSection by lazy {
        ButtonsSection(
            continueText = OakText(R.string.spim_insurance_global_action_continue),
            endIconActionDescription = getString(R.string.spim_insurance_product_info_button_previous),
            onPrimaryActionClick = ::handlePriceUpdate
        )
    }
    /**
     * The order of this list is the order on screen, with the initially empty error section just
     * above the buttons.
     */
    private val adapter by lazy {
        GroupAdapter<GroupieViewHolder>().apply {
            addAll(
                listOf(
                    oakTitleSection,
                    additionalInsuredRadioSection,
                    additionalInsuredDeductionAmountSection,
                    errorSection,
                    buttonsSection
                )
            )
        }
    }

    override fun setProgressVisible(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
    }

    override fun handleError(
        viewState: ManagedViewState.Error,
        errorSection: Section,
        fragmentManager: FragmentManager
    ) {
        super.handleError(viewState, errorSection, fragmentManager)

        // Uppdatera priset om felet inte är ett applikationsfel
        if (!viewState.isApplicationError) {
            // For errors that are not application errors, a price refresh starts right away, in
            // addition to the retry offered below.
            loggedInViewModel.refreshPrice(null, null)
        }

        binding?.let {
            // The retry action shown with the error also refreshes the price with both arguments
            // null.
            showErrorOrRetry(it.recyclerView, viewState) {
                loggedInViewModel.refreshPrice(null, null)
            }
        }
    }

    override fun onRetry() {
        loggedInViewModel.refreshPrice(null, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // Tracked on every resume, so coming back to this step records it again.
        InsuranceAnalyticsStep.ChildSignUpStep.Amount("step3-insurance-amount", "step3", "insurance-amount")
            .track(loggedInViewModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val mBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        val toolbar = mBinding.toolbar
        val recyclerView = mBinding.recyclerView
        applyEdgeToEdgeRecyclerView(toolbar, recyclerView)
        observePriceUpdatedEvent(mBinding, loggedInViewModel)
        // setProgressVisible and handleError read the binding field and do nothing while it is
        // null, so it is stored before the managed view model is set up.
        binding = mBinding
        setupManagedViewModel(viewLifecycleOwner, adapter, viewModel, childFragmentManager)

        binding?.toolbar?.setupToolbar(
            OakText(R.string.spim_insurance_sign_up_child_page_title)
        ) {
            findNavController().navigateUp()
        }

        binding?.recyclerView?.apply {
            val itemDecoration: OakItemDecoration = OakItemDecoration.Builder(context).build()
            // Turns off the decoration's first divider.
            itemDecoration.showFirstDivider = false
            addItemDecoration(itemDecoration)
            adapter = this@InsuranceSignUpChildAmountFragment.adapter
            // The buttons section is tied to the view lifecycle rather than the fragment's,
            // because the section outlives the view.
            buttonsSection.setLifecycleOwner(viewLifecycleOwner)
        }

        val activityResult = viewModel.activityResult
        val priceState = loggedInViewModel.priceProposalResource.state
        // Each observer pairs its new value with the other source's current value, so the button
        // reflects whichever changed last.
        activityResult.observe(viewLifecycleOwner) { result ->
            updateContinueButton(result, priceState.value)
        }

        observeStateFlow(
            viewLifecycleOwner,
            { price -> updateContinueButton(activityResult.value, price) },
            priceState
        )

        observeStateFlow(
            viewLifecycleOwner,
            { event -> buttonsSection.handleEndIconEvent(event) },
            loggedInViewModel.endIconClickEvent
        )
    }

    override fun connectManagedViewModel() {
        // Links the child view model's managed state to this fragment's activityResult LiveData,
        // which the continue button observes.
        loggedInViewModel.connectManagedState(viewModel.activityResult)
    }

    private fun updateContinueButton(result: Any?, price: Any?) {
        // Only presence is checked: any non-null result together with any non-null price enables
        // Continue, and either one being null disables it.
        buttonsSection.isContinueEnabled = result != null && price != null
    }

    // Gå vidare till datum och betalning när priset är laddat, annars visa fel
    private fun handlePriceUpdate() {
        // Both the loaded resource and the saved flag "savedIsPriceProposalLoaded" must be true.
        // The flag defaults to false when it was never saved, so a loaded resource alone does not
        // navigate.
        if (loggedInViewModel.priceProposalResource.isLoaded() &&
            loggedInViewModel.savedState.stateFlow(false, "savedIsPriceProposalLoaded").value
        ) {
            navigate(ActionOnlyNavDirections(R.id.toDateAndPaymentFragment))
        } else {
            binding?.let {
                // A null state is passed because there is no error state here, only a price that
                // is not ready.
                showErrorOrRetry(it.recyclerView, null) {
                    loggedInViewModel.refreshPrice(null, null)
                }
            }
        }
    }
}
