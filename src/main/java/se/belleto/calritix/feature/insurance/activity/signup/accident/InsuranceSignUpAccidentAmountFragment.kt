/*
 * Builds the accident sign-up's amount step and the factory for the graph-scoped view model that
 * the step shares with the later accident steps. The screen's own ManagedViewModel gets its state
 * through connectManagedViewModel. That state drives the loading indicator and handleError. The
 * Continue button is enabled when that state exists and a price has arrived. A click checks again
 * that the price resource is loaded before it navigates, and otherwise shows a retry that asks for
 * the price again.
 */
package se.belleto.calritix.feature.insurance.activity.signup.accident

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
import se.belleto.calritix.feature.insurance.activity.signup.accident.viewmodel.InsuranceSignUpAccidentViewModel
import se.belleto.calritix.feature.insurance.activity.signup.child.ChildSignUpRadioSectionItem
import se.belleto.calritix.feature.insurance.activity.signup.child.OakTextSection
import se.belleto.calritix.feature.insurance.extensions.applyEdgeToEdgeRecyclerView
import se.belleto.calritix.feature.insurance.extensions.insuranceNavGraphViewModels
import se.belleto.calritix.feature.insurance.extensions.observeStateFlow
import se.belleto.calritix.feature.insurance.extensions.showErrorOrRetry
import se.belleto.calritix.feature.insurance.view.ButtonsSection
import se.belleto.calritix.feature.insurance.viewmodel.InsuranceRelatedDocumentsViewModel
import se.belleto.calritix.ui.utils.OakText

/** The accident sign-up's view model of [fragment]'s sign-up graph, shared by the sign-up's steps. */
internal fun accidentViewModel(fragment: Fragment): Lazy<InsuranceSignUpAccidentViewModel> {
    // The documents model is read through .value only inside the initializer, so it is resolved
    // when the sign-up model is first created.
    val documents = fragment.activityViewModels<InsuranceRelatedDocumentsViewModel>()
    return fragment.insuranceNavGraphViewModels {
        viewModelFactory { initializer { InsuranceSignUpAccidentViewModel(createSavedStateHandle(), documents.value) } }
    }
}

/**
 * The accident sign-up's amount step, on the child sign-up's amount step: the amounts the bank offers for the
 * accident insurance and the bank's price of the one chosen (link InsuranceNonLifePriceProposalLife), or the bank's
 * refusal. "Fortsätt" goes on to the date and payment once the price is loaded.
 */
class InsuranceSignUpAccidentAmountFragment : Fragment(R.layout.fragment_recycler_view_with_toolbar_no_recycling),
    ManagedFragment {

    /**
     * This is the same graph-scoped instance that the date, payment and approve steps obtain
     * through accidentViewModel, so the price chosen here is the one they read.
     */
    val signUpViewModel by accidentViewModel(this)
    /**
     * Scoped to this fragment, it holds only this screen's loading and error state.
     */
    private val viewModel: InsuranceManagedViewModel by viewModels()
    /**
     * Set only between onViewCreated and onDestroyView, so callbacks that arrive without a view do
     * nothing.
     */
    private var binding: FragmentRecyclerViewWithToolbarBinding? = null

    private val buttonsSection by lazy {
        ButtonsSection(
            continueText = OakText(R.string.spim_insurance_global_action_continue),
            endIconActionDescription = getString(R.string.spim_insurance_product_info_button_previous),
            onPrimaryActionClick = ::onContinueButtonClicked
        )
    }
    /**
     * Lazy on the fragment rather than on the view, so if the view is recreated the same adapter
     * and items are attached again.
     */
    private val adapter by lazy {
        GroupAdapter<GroupieViewHolder>().apply {
            addAll(
                listOf(
                    OakTextSection(R.string.p13_accident_amount_title),
                    ChildSignUpRadioSectionItem(signUpViewModel),
                    Section(),
                    buttonsSection
                )
            )
        }
    }

    override fun setProgressVisible(loading: Boolean) {
        binding?.loadingIndicator?.isVisible = loading
    }

    /** The bank's refusal of the price (or no answer) shows under the list, with "Försök igen". */
    override fun handleError(viewState: ManagedViewState.Error, errorSection: Section, fragmentManager: FragmentManager) {
        super.handleError(viewState, errorSection, fragmentManager)
        // The retry calls refreshPrice with no new amount and no new deduction, the same call that
        // onRetry makes.
        binding?.let { showErrorOrRetry(it.recyclerView, viewState) { signUpViewModel.refreshPrice(null, null) } }
    }

    override fun onRetry() {
        signUpViewModel.refreshPrice(null, null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout is the one given to the Fragment constructor; the binding is stored after the
        // edge-to-edge insets are applied to its toolbar and list.
        val mBinding = FragmentRecyclerViewWithToolbarBinding.bind(view)
        applyEdgeToEdgeRecyclerView(mBinding.toolbar, mBinding.recyclerView)
        binding = mBinding
        setupManagedViewModel(viewLifecycleOwner, adapter, viewModel, childFragmentManager)
        mBinding.toolbar.setupToolbar(signUpViewModel.pageTitle) { findNavController().navigateUp() }
        mBinding.recyclerView.adapter = adapter
        buttonsSection.setLifecycleOwner(viewLifecycleOwner)
        // Re-evaluated only when the price emits: the button is enabled if the managed state has
        // any value and the price is non-null. A null price disables it, whatever the state.
        observeStateFlow(viewLifecycleOwner, { price ->
            buttonsSection.isContinueEnabled = viewModel.activityResult.value != null && price != null
        }, signUpViewModel.priceProposalResource.state)
    }

    /**
     * Passes the screen's activityResult to the sign-up model, which records its loading, success
     * or refusal there.
     */
    override fun connectManagedViewModel() {
        signUpViewModel.connectManagedState(viewModel.activityResult)
    }

    fun onContinueButtonClicked() {
        // Checked again at click time because the enabled state follows price emissions only. When
        // the price is not loaded, the error view is shown with no state and a retry instead of
        // navigating.
        if (signUpViewModel.priceProposalResource.isLoaded()) {
            navigate(ActionOnlyNavDirections(R.id.toDateAndPaymentFragment))
        } else {
            binding?.let { showErrorOrRetry(it.recyclerView, null) { signUpViewModel.refreshPrice(null, null) } }
        }
    }
}
