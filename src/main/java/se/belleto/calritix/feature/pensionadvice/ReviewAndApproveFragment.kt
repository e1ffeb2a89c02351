/*
 * Shows the last step of pension advice: the fund allocation with account details, a cut-off link
 * and an approve button. onViewCreated builds the binding by hand from required child views, and
 * it starts an advice session when none is running. onViewBound fills the list from a reused
 * adapter. onSetup sends the allocation using ids kept in the view model. resetAndFinish marks the
 * recommendation as approved, which switches the navigation path to the confirmation page. A
 * successful feedback result shows a thank-you in the open confirmation dialog.
 */
package se.belleto.calritix.feature.pensionadvice

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.xwray.groupie.GroupAdapter
import com.xwray.groupie.GroupieViewHolder
import se.sparbankerna.calritix.R
import se.belleto.calritix.common.analytics.AnalyticsHelper
import se.belleto.calritix.common.view.ListenableScrollView
import se.belleto.calritix.feature.pensionadvice.databinding.FragmentReviewAndApproveBinding
import se.belleto.calritix.ui.button.OakLink
import se.belleto.calritix.ui.dialog.OakConfirmationDialog
import se.belleto.calritix.ui.information.OakInformationArea
import se.belleto.calritix.ui.text.OakExplanationCopy
import se.belleto.calritix.ui.utils.OakText
import se.belleto.calritix.ui.utils.addDivider

class ReviewAndApproveFragment : PensionAdviceFundListFragment() {

    override val layoutId: Int = R.layout.fragment_review_and_approve
    override val fragmentTag: String = this.javaClass.canonicalName

    /**
     * Set only when every required view is found in onViewCreated, and cleared in onDestroyView,
     * so each user checks it for null first.
     */
    var binding: FragmentReviewAndApproveBinding? = null

    /**
     * The approval flag picks the path. It is true once resetAndFinish has run, giving the
     * confirmation page; otherwise the path is the verify-and-confirm step.
     */
    override fun getNavigationPath(): String {
        return when (pensionViewModel.recommendationHasBeenApproved) {
            true -> "pension/investing-your-pension/complete-confirmation"
            false -> "pension/investing-your-pension/step7-verify-and-confirm"
        }
    }

    /**
     * Lives as long as the fragment and outlives its views, so onViewBound clears it before
     * filling it again.
     */
    val adapter = GroupAdapter<GroupieViewHolder>()

    override fun bindClickListeners() {
        super.bindClickListeners()
        val binding = binding
        if (binding != null) {
            // The second argument picks the action: 0 here for the cut-off link, and 1 in onSetup
            // for the execution callback.
            binding.reviewAndApproveCutOffButton.setOakLinkClickListener(ReviewAndApproveAction(this, 0))
        }
    }

    override fun onViewBound() {
        val binding = binding
        if (binding != null) {
            binding.reviewAndApproveAdviceInfoRecyclerView.apply {
                val groupAdapter = this@ReviewAndApproveFragment.adapter
                // Cleared first so that a recreated view does not show the fund section twice from
                // the reused adapter.
                groupAdapter.clear()
                adapter = groupAdapter
                addDivider()
                groupAdapter.add(
                    buildFundSection(
                            showAccountDetails = true
                    )
                )
            }
        }
    }

    override fun onSetup() {
        // The ids are stored as "fundId,recommendationId"
        val recommendationIds = viewModel.pensionRecommendationIds.value
        // Example: "123,456" gives fundId "123" and recommendationId "456". A null value, or one
        // without a comma, gives null to null, and nothing is sent. With more than one comma, any
        // parts after the second are dropped.
        val (fundId, recommendationId) = if (recommendationIds != null && recommendationIds.contains(',')) {
            val parts = viewModel.pensionRecommendationIds.value?.split(',')
            parts?.get(0) to parts?.get(1)
        } else {
            null to null
        }

        // The execution is sent only when both ids and the fund declarations are present;
        // otherwise onSetup does nothing.
        if (fundId != null &&
                recommendationId != null &&
                viewModel.fundDeclarations.value != null) {
            // The first stored part goes out as declarationId and the second as pensionAdviceId,
            // with the allocations taken from the view model.
            viewModel.executePensionRecommendation(
                    fundAllocations = viewModel.getFundAllocationRequest(),
                    callback = ReviewAndApproveAction(this, 1),
                    pensionAdviceId = recommendationId,
                    declarationId = fundId
            )
        }
    }

    /**
     * Checks required children one at a time and builds the binding only after all four are found.
     * The alert and information views are checked for presence only, while the binding keeps the
     * scroll view, the list and the cut-off link.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val rootView = view.findViewById<View>(R.id.pension_advice_scroll_view)
        // This cast is unchecked: a missing view, or one of another type, makes it throw before
        // any child check runs.
        val scrollView = rootView as ListenableScrollView
        // Id of the view that is checked next, reported if it is missing
        var missingId = R.id.review_and_approve_advice_info_recycler_view
        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(rootView,
                R.id.review_and_approve_advice_info_recycler_view)
        if (recyclerView != null) {
            missingId = R.id.review_and_approve_cut_off_alert
            if (ViewBindings.findChildViewById<OakInformationArea>(rootView,
                            R.id.review_and_approve_cut_off_alert) != null) {
                missingId = R.id.review_and_approve_cut_off_button
                val cutOffButton = ViewBindings.findChildViewById<OakLink>(rootView,
                        R.id.review_and_approve_cut_off_button)
                if (cutOffButton != null) {
                    missingId = R.id.review_and_approve_cut_off_information
                    if (ViewBindings.findChildViewById<OakExplanationCopy>(rootView,
                                    R.id.review_and_approve_cut_off_information) != null) {
                        // Assigned before super.onViewCreated, so any hook that the base class
                        // calls from there sees the binding set.
                        binding = FragmentReviewAndApproveBinding(scrollView, recyclerView, cutOffButton)
                        super.onViewCreated(view, savedInstanceState)
                        val continueButton = continueButton
                        // continueButton comes from the base class and may be null; on this screen
                        // its label reads approve.
                        continueButton?.setText(R.string.generic_approve)
                        // A new advice session starts only when no occupational session or active
                        // session exists, so returning to this screen does not open a second one.
                        if (!viewModel.occupationalPensionSessionStarted && viewModel.activeSession == null) {
                            viewModel.startPensionAdviceSession()
                        }
                        return
                    }
                }
            }
        }
        // Reached only when a check fails. The message gives the resource name of missingId, for
        // example the cut-off button's name when only that link is absent.
        val resourceName = rootView.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    override fun onDestroyView() {
        // Cleared before super runs, so the fragment holds no views after they are destroyed.
        binding = null
        super.onDestroyView()
    }

    /** The bank has the advice done: the confirmation shows, and its button ends the advice. */
    override fun onComplete() {
    }

    override fun resetAndFinish() {
        // Set first, so from here on getNavigationPath returns the confirmation path.
        pensionViewModel.recommendationHasBeenApproved = true
        AnalyticsHelper.trackPageView(this)
        super.resetAndFinish()
    }

    companion object {
        /**
         * ConfirmDialogFeedbackListener starts the feedback screen with this code, and
         * onActivityResult matches on it.
         */
        const val REQUEST_CODE_THANK_YOU_WIDGET = 13
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only an OK result for this code is handled; a cancel or another request code is ignored.
        // If the dialog is no longer in the parent fragment manager, or has another type, nothing
        // happens.
        if (requestCode == REQUEST_CODE_THANK_YOU_WIDGET && resultCode == Activity.RESULT_OK) {
            val dialog = parentFragmentManager.findFragmentByTag("OAK_CONFIRMATION_DIALOG")
            if (dialog is OakConfirmationDialog) {
                dialog.showFeedback(OakText(R.string.generic_feedback_thanks))
            }

        }
    }
}
