/*
 * Renders the pending-decision page of a mortgage application as a MortgageMoreLandingPageFragment
 * subclass. It supplies its layout id, binds its views in bindViews and fills them in showContent
 * from viewModel.offerResponse and the single-application and co-applicant flags. showContent
 * reads lateinit views, so it depends on bindViews having run first. Each onResume sends an Adobe
 * completion step with a yellow status.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import com.google.android.material.textview.MaterialTextView
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.analytics.LoanAnalyticsCompletionStatus
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.lib.accessibility.contentDescription.constructors.constructCopyTextDescription
import se.belleto.calritix.lib.accessibility.contentDescription.model.FormatterConfigs
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreDecisionAdobeFlowStep
import se.belleto.calritix.ui.button.OakButton

class MortgageMoreApplicationPendingFragment : MortgageMoreLandingPageFragment() {
    private lateinit var pageHeaderTextView: MaterialTextView
    private lateinit var descriptionTextView: MaterialTextView
    private lateinit var caseIdValueTextView: MaterialTextView
    private lateinit var caseIdTitleTextView: MaterialTextView
    private lateinit var doneButton: OakButton
    private lateinit var removeButton: OakButton

    override fun getLayoutId(): Int {
        return R.layout.fragment_mortgage_more_application_pending
    }

    override fun bindViews(view: View) {
        pageHeaderTextView = view.findViewById(R.id.page_header_text_view)
        caseIdValueTextView = view.findViewById(R.id.case_id_value)
        descriptionTextView = view.findViewById(R.id.description_text)
        caseIdTitleTextView = view.findViewById(R.id.case_id_title)
        doneButton = view.findViewById(R.id.done_button)
        removeButton = view.findViewById(R.id.remove_button)
    }

    override fun showContent() {
        loadMessages()

        // Clicks go to the base handlers onDoneClick and onRemoveClick, each wrapped in a
        // BelletoOnClickListener bound to this fragment.
        doneButton.setOnClickListener(BelletoOnClickListener(this) { onDoneClick() })
        removeButton.setOnClickListener(BelletoOnClickListener(this) { onRemoveClick() })

        // A null offerResponse or dnr clears the case id text and hides both the value and its
        // title. Any non-empty dnr shows both.
        viewModel.offerResponse.value?.dnr
            .also { caseId ->
                caseIdValueTextView.text = caseId
                caseIdValueTextView.isVisible = !caseId.isNullOrEmpty()
                caseIdTitleTextView.isVisible = !caseId.isNullOrEmpty()
                caseIdValueTextView.constructCopyTextDescription(
                    FormatterConfigs()
                )
            }

        pageHeaderTextView.setText(
            if (viewModel.isSingleApplication()) R.string.mortgage_more_application_pending_page_header
            else R.string.mortgage_more_application_pending_page_header_co_application
        )

        // A null or empty decisionWithin falls back to the empty_label string. Otherwise the value
        // becomes the argument of mortgage_more_prefix_with_within, so "10 days" is formatted into
        // that prefix string.
        val withinText =
            viewModel.offerResponse.value?.decisionWithin
                .let { within ->
                    if (within.isNullOrEmpty()) {
                        getString(R.string.empty_label)
                    }
                    else {
                        getString(R.string.mortgage_more_prefix_with_within, within)
                    }
                }

        // The within phrase is the single format argument of either description string, and
        // isSingleApplication chooses between them.
        descriptionTextView.text = getString(
            if (viewModel.isSingleApplication()) R.string.mortgage_more_application_pending_description
            else R.string.mortgage_more_application_pending_description_co_application,
            withinText
        )
        // The description is hidden only when the resolved within phrase has no characters, not
        // whenever decisionWithin itself is missing.
        descriptionTextView.isVisible = withinText.isNotEmpty()

        // The remove button is shown only when there is a non-empty case id and the user's role is
        // not co-applicant.
        removeButton.isVisible =
            viewModel.offerResponse.value?.dnr
                .let { caseId -> !caseId.isNullOrEmpty() && !viewModel.isRoleCoApplicant }
    }

    override fun getAnalyticsInfo(): AnalyticsInfo {
        return AnalyticsInfo(this, viewModel.analyticsData())
    }

    /**
     * This is a hard-coded fully qualified class name, so it does not follow a rename of the
     * class.
     */
    override fun getFragmentTag(): String {
        return "se.belleto.calritix.loan.mortgagemore.fragment.decision.MortgageMoreApplicationPendingFragment"
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so returning to this page sends the step again.
        MortgageMoreDecisionAdobeFlowStep.AnswerPendingStep(
            trigger = AdobeStep.Complete(),
            name = "answer-yellow",
            status = LoanAnalyticsCompletionStatus.YELLOW,
            loanType = viewModel.analyticsData(),
        ).track()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollView(R.id.scroll_view)
    }

    companion object {
    }
}
