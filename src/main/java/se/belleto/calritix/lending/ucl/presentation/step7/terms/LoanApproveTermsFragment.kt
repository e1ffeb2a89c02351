/*
 * Shows the loan terms approval screen as a scrolling list: spacers, a header, a terms section,
 * and accept and reject buttons. Effects from the view model go to LoanApproveEffectHandler. Terms
 * go to ApplicationTermsCollector, which refills the section in place. A rejection finishes the
 * activity. Analytics are tracked only on first creation. The view binding exists only between
 * onCreateView and onDestroyView.
 */
package se.belleto.calritix.lending.ucl.presentation.step7.terms

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.appdynamics.eumagent.runtime.InstrumentationCallbacks
import kotlinx.coroutines.launch
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.extensions.setTitleWithBackNavigation
import se.belleto.calritix.feature.loan.databinding.FragmentScrollViewCircleProgressBinding
import se.belleto.calritix.lending.mortgagenew.analytics.MNCoApplicantAdobeFlowStep
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.analytics.offer.coapp.UCLCoApplicantOfferStep
import se.belleto.calritix.lending.ucl.presentation.UCLFormViewModel
import se.belleto.calritix.lib.accessibility.extensions.announceLoadingState
import se.belleto.calritix.lib.accessibility.scrollviewadapter.bindViewModel
import se.belleto.calritix.lib.accessibility.scrollviewadapter.ScrollViewAdapter
import se.belleto.calritix.ui.listitems.Button
import se.belleto.calritix.ui.listitems.OakButtonItem
import se.belleto.calritix.ui.listitems.OakHeaderItem
import se.belleto.calritix.ui.listitems.OakSpaceItem
import se.belleto.calritix.ui.listsections.OakSection
import se.belleto.calritix.ui.utils.OakText

internal class LoanApproveTermsFragment : Fragment(R.layout.fragment_scroll_view_circle_progress), ManagedFragment {

	private val navArgs: LoanApproveTermsFragmentArgs by navArgs()
	private val args: LoanApproveTermsFragmentArgs get() = navArgs

	/**
	 * The view model is built from the navigation parameters, so the fragment's arguments must
	 * already be set when it is first accessed.
	 */
	private val loanViewModel: LoanApproveTermsViewModel by viewModels {
		viewModelFactory {
			initializer { LoanApproveTermsViewModel(args.parameters) }
		}
	}
	/**
	 * Activity-scoped, so it is shared with the other steps of the form; its analytics data is
	 * read here.
	 */
	private val uclFormViewModel: UCLFormViewModel by activityViewModels()

	private val adapter = ScrollViewAdapter()
	/**
	 * The binding is nulled in onDestroyView so the fragment does not keep the destroyed view.
	 * Every use goes through a safe call.
	 */
	private var binding: FragmentScrollViewCircleProgressBinding? = null

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View =
		inflater.inflate(R.layout.fragment_scroll_view_circle_progress, container, false).also {
			binding = FragmentScrollViewCircleProgressBinding.bind(it)
		}

	override fun onDestroyView() {
		binding = null
		super.onDestroyView()
	}

	override fun onPause() {
		// Each lifecycle override reports to the AppDynamics instrumentation before calling super.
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

		// savedInstanceState is null only on first creation, so a recreated fragment does not
		// track the step a second time.
		if(savedInstanceState == null) {
			// Without co-applicant data this is the main application. With it, the mortgage
			// co-applicant approval step is tracked instead.
			if (args.parameters.coApplicantData == null) {
				// View when approving MAIN application
				UCLApplyForLoanAnalyticsStep.VerifyTermsStep(uclFormViewModel.analyticsData).track()

				// The co-applicant offer step is tracked only when this screen is not the last
				// step.
				if (!args.parameters.isLastStep)
					UCLCoApplicantOfferStep.ApprovalStep(args.parameters.offerId).track()
			}
			else
				MNCoApplicantAdobeFlowStep.ApprovalStep.trackState()
		}

		binding?.apply {
			args.parameters.title?.let {
				toolbar.setTitleWithBackNavigation(it) { findNavController().popBackStack() }
			}

			// Items appear in the order they are added here. The terms section is added while
			// still empty and is filled later, so it stays between the header and the buttons.
			adapter.setContainer(linearLayoutContent, false)

			adapter.add(OakSpaceItem())

			adapter.add(OakHeaderItem(title = OakText(R.string.loan_ucl_approve_terms_header)))

			adapter.add(OakSpaceItem())

			val termsSection = OakSection()
			adapter.add(termsSection)

			// Collectors launched in the view lifecycle scope are cancelled when the view is
			// destroyed and are launched again in the next onViewCreated.
			viewLifecycleOwner.lifecycleScope.launch {
				loanViewModel.effects.collect(LoanApproveEffectHandler(this@LoanApproveTermsFragment)::invoke)
			}

			viewLifecycleOwner.lifecycleScope.launch {
				// A new collector is created for each view and bound to that view's section.
				val termsCollector = ApplicationTermsCollector(termsSection)
				loanViewModel.applicationTerms.collect { termsCollector(it) }
			}

			adapter.add(OakSpaceItem())

			adapter.add(OakButtonItem(
				button = Button.SIGN,
				text = OakText(R.string.loan_ucl_approve_terms_accept_button),
				onClick = { loanViewModel.onAcceptTerms() }
			))

			adapter.add(OakButtonItem(
				button = Button.TEXT,
				text = OakText(R.string.loan_ucl_approve_terms_reject_button),
				onClick = { loanViewModel.onRejectTerms() }
			))

			// Rejected, the application is not sent and the flow is left.
			viewLifecycleOwner.lifecycleScope.launch {
				// Any emission finishes the whole host activity, not just this fragment.
				loanViewModel.rejected.collect { requireActivity().finish() }
			}

			applyEdgeToEdge(scrollView, toolbar, null)
		}

		bindViewModel(viewLifecycleOwner, adapter, loanViewModel, parentFragmentManager)
	}

	override fun showLoading(loading: Boolean) {
		// The loading state is announced on every call, whether loading starts or stops. Only one
		// of the indicator and the content is visible at a time.
		binding?.loadingIndicator?.announceLoadingState()
		binding?.loadingIndicator?.isVisible = loading
		binding?.scrollView?.isVisible = !loading
	}
}
