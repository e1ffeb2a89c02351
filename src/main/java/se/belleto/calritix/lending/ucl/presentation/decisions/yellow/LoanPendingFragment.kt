/*
 * Hosts the pending loan application screen for UCL and the two PMF screen types. Its view model
 * is built from the navigation screen type. Two view-scoped coroutines feed state into handleState
 * and effects into handleEffect, and those rebuild the shared adapter or show dialogs. User
 * actions from adapter rows come back here as callbacks and are forwarded to the view model or
 * shown as a delete confirmation. Feedback ratings from the dialogs start an external feedback
 * activity through a launcher registered at construction.
 */
package se.belleto.calritix.lending.ucl.presentation.decisions.yellow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.navArgs
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import se.belleto.calritix.common.extensions.applyEdgeToEdge
import se.belleto.calritix.core.navigation.CustomerFeedbackNavigation
import se.belleto.calritix.core.ui.ManagedFragment
import se.belleto.calritix.core.ui.databinding.FragmentScrollViewWithToolbarBinding
import se.belleto.calritix.lending.mortgagenew.analytics.MNCoApplicantAdobeFlowStep
import se.belleto.calritix.lending.mortgagenew.data.model.response.MNApplicationStatusResponse
import se.belleto.calritix.lending.ucl.analytics.apply.UCLApplyForLoanAnalyticsStep
import se.belleto.calritix.lending.ucl.domain.model.UCLOffer
import se.belleto.calritix.lending.ucl.presentation.common.dialogs.AlertDialog
import se.belleto.calritix.lending.ucl.presentation.util.extensions.prepareFragment
import se.belleto.calritix.lending.util.extensions.closeLoanApplicationFlow
import se.belleto.calritix.lib.accessibility.scrollviewadapter.bindViewModel
import se.sparbankerna.calritix.R

public class LoanPendingFragment :
    Fragment(R.layout.fragment_scroll_view_with_toolbar), ManagedFragment {

    private val navArgs: LoanPendingFragmentArgs by navArgs()
    /**
     * navArgs is read lazily, so the factory only sees the screen type when viewModel is first
     * used.
     */
    private val viewModel: LoanPendingViewModel by viewModels {
        LoanPendingViewModel.Factory(navArgs.screenType)
    }
    /**
     * Created with the fragment, not the view, so it outlives view recreation and is reattached in
     * onViewCreated. Revoke and delete both open the same confirmation.
     */
    internal val adapter: LoanPendingAdapter = LoanPendingAdapter(
        onActionClick = this::closeLoanApplicationFlow,
        onUclDetailsButtonClick = ::onDetailsButtonClick,
        onPmfDetailsButtonClick = ::onPmfDetailsButtonClick,
        onRevokeApplicationClick = ::revoke,
        onDeleteApplicationClick = ::revoke,
        onNotificationSettings = ::goToNotificationSettings,
        onPendingTipsClick = { viewModel.onPendingTipsClick() }
    )

    /**
     * Non-null only between onCreateView and onDestroyView; every use goes through ?. so late
     * calls do nothing.
     */
    var binding: FragmentScrollViewWithToolbarBinding? = null

    /**
     * The loader and the scroll view are always shown in opposite states.
     */
    override fun setLoading(isLoading: Boolean) {
        binding?.loadingIndicator?.isVisible = isLoading
        binding?.scrollView?.isVisible = isLoading.not()
    }

    /**
     * Registered while the fragment is being constructed, as the Activity Result API requires.
     */
    private val feedbackLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
        LoanPendingResultListener(this)
    )

    fun launchFeedback(feedbackId: Int, fromRevoke: Boolean) {
        // fromRevoke is true from the deletion dialog and false from the pending dialog. The
        // rating is passed on as-is.
        val source = if (fromRevoke) "CSAT_Loans_UCL_yellow_revoke_APP" else "CSAT_Loans_ConsumerLoan_MainApp_Success"
        val feedbackIntent = CustomerFeedbackNavigation.createIntent(
            context = requireActivity(),
            categoryId = "LOANS_PRIVATE_LOAN",
            flowTag = source,
            rating = feedbackId,
            headerLabelText = getString(R.string.loan_ucl_feedback_question),
            startedFromWidget = false
        )

        feedbackLauncher.launch(feedbackIntent)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Because onCreateView is overridden, this inflation is used instead of the layout id
        // passed to the constructor.
        val view = FragmentScrollViewWithToolbarBinding.bind(
            inflater.inflate(R.layout.fragment_scroll_view_with_toolbar, container, false)
        )
        binding = view
        return view.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        prepareFragment()

        // Both collectors are cancelled with the view. collectLatest cancels a handler that is
        // still suspended when a newer value arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.state.collectLatest { state -> handleState(state) }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.effect.collectLatest { effect -> handleEffect(effect) }
        }

        binding?.let { adapter.attachTo(it.linearLayoutContent, false) }

        bindViewModel(viewLifecycleOwner, adapter, viewModel, parentFragmentManager)

        // Analytics fire only on a fresh start, not on restore, and only on initial entry. UCL
        // uses its own step and both PMF types use the MN co-applicant step.
        if (savedInstanceState == null) {
            if (navArgs.screenType.isInitialEntry) {
                when (navArgs.screenType) {
                    is LoanPendingScreenType.UCL -> UCLApplyForLoanAnalyticsStep.CompleteYellow.track()
                    else -> MNCoApplicantAdobeFlowStep.CompleteYellow.trackState()
                }
            }
        }

        applyEdgeToEdge(binding?.scrollView, binding?.toolbar, null)
    }

    private fun onDetailsButtonClick(offer: UCLOffer) {
        viewModel.onDetailsButtonClick(offer)
    }

    private fun onPmfDetailsButtonClick(details: MNApplicationStatusResponse) {
        viewModel.onPmfDetailsButtonClick(details)
    }

    private fun goToNotificationSettings() {
        viewModel.onNotificationSettingsClick()
    }

    // Asks the user to confirm before the application is deleted.
    private fun revoke() {
        AlertDialog(
            requireContext(),
            getString(R.string.loan_ucl_delete_dialog_title_main),
            getString(R.string.loan_ucl_delete_dialog_message_main),
            getString(R.string.generic_cancel),
            getString(R.string.generic_delete),
            { viewModel.deleteApplication() }
        ).create().show()
    }
}
