/*
 * Shows the final screen of a mortgage application that was turned down, filling a fixed layout
 * from the shared view model's offer response. bindViews caches the views and showContent then
 * writes into them, so showContent must run only after bindViews or the lateinit fields throw.
 * Each text has a single-application and a co-application variant, chosen by
 * viewModel.isSingleApplication(). The case id and the decision description are hidden when their
 * data is missing. Every onResume reports a completed analytics step whose status depends on
 * whether the decision was automatic.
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

class MortgageMoreApplicationRejectedFragment :
    MortgageMoreLandingPageFragment() {

    private lateinit var pageHeaderTextView: MaterialTextView
    private lateinit var descriptionTextView: MaterialTextView
    private lateinit var applyAgainSectionTitleTextView: MaterialTextView
    private lateinit var applyAgainSectionDescriptionTextView: MaterialTextView
    private lateinit var caseIdValueTextView: MaterialTextView
    private lateinit var caseIdTitleTextView: MaterialTextView
    private lateinit var doneButton: OakButton

    override fun bindViews(view: View) {
        pageHeaderTextView = view.findViewById(R.id.page_header_text_view)
        descriptionTextView = view.findViewById(R.id.description_text)
        applyAgainSectionTitleTextView = view.findViewById(R.id.apply_again_section_title)
        applyAgainSectionDescriptionTextView = view.findViewById(R.id.apply_again_section_description)
        caseIdValueTextView = view.findViewById(R.id.case_id_value)
        caseIdTitleTextView = view.findViewById(R.id.case_id_title)
        doneButton = view.findViewById(R.id.done_button)
    }

    override fun showContent() {
        loadMessages()
        // The done button finishes the whole activity rather than going back one step, so the flow
        // ends on this screen.
        doneButton.setOnClickListener(
            BelletoOnClickListener(this) {
                requireActivity().finish()
            }
        )
        // offerResponse may still be null; then caseId is null, the text is cleared and both case
        // id views are hidden. An empty caseId is handled the same way as null.
        val caseId = viewModel.offerResponse.value?.caseId
        caseIdValueTextView.text = caseId

        caseIdValueTextView.isVisible = !caseId.isNullOrEmpty()
        caseIdTitleTextView.isVisible = !caseId.isNullOrEmpty()
        caseIdValueTextView.constructCopyTextDescription(FormatterConfigs())

        // The same test is used for the next three texts: true picks the single-applicant wording
        // and false the co-application one.
        pageHeaderTextView.setText(
            if (viewModel.isSingleApplication()) {
                R.string.mortgage_more_application_rejected_page_header
            } else {
                R.string.mortgage_more_application_rejected_page_header_co_application
            }
        )
        applyAgainSectionTitleTextView.setText(
            if (viewModel.isSingleApplication()) {
                R.string.mortgage_more_application_rejected_apply_again_section_title
            } else {
                R.string.mortgage_more_application_rejected_apply_again_section_title_co_application
            }
        )

        // Builds the optional date phrase for the apply-again text. When rejectionDate() returns a
        // value, it is wrapped in the mortgage_more_prefix_with_at format; otherwise an empty
        // string is passed, so the description is still formatted.
        val date = viewModel.rejectionDate()?.let {
            getString(
                R.string.mortgage_more_prefix_with_at,
                it
            )
        } ?: ""
        applyAgainSectionDescriptionTextView.text = getString(
            if (viewModel.isSingleApplication()) {
                R.string.mortgage_more_application_rejected_apply_again_section_description
            } else {
                R.string.mortgage_more_application_rejected_apply_again_section_description_co_application
            },
            date
        )
        // automaticDecision is a nullable Boolean, so there are three cases: true gives the
        // automatic wording, false the manual one, and null (also when offerResponse is null)
        // falls back to empty_label.
        val decisionParameter =
            when (viewModel.offerResponse.value?.automaticDecision) {
                true -> getString(R.string.mortgage_more_decision_automatically)
                false -> getString(R.string.mortgage_more_decision_manually)
                else -> getString(R.string.empty_label)
            }
        descriptionTextView.text = getString(
            if (viewModel.isSingleApplication()) {
                R.string.mortgage_more_application_rejected_description_including_decision_type
            } else {
                R.string.mortgage_more_application_rejected_description_including_decision_type_co_application
            },
            decisionParameter
        )
        // Visibility follows the resolved decision text, so the description is hidden only when
        // the chosen string resource resolves to an empty string.
        descriptionTextView.isVisible = decisionParameter.isNotEmpty()
    }

    override fun getLayoutId(): Int = R.layout.fragment_mortgage_more_application_rejected

    override fun getAnalyticsInfo(): AnalyticsInfo = AnalyticsInfo(this, viewModel.analyticsData())

    override fun getScreenTag(): String = javaClass.name

    override fun onResume() {
        super.onResume()
        val analyticsLoanData = viewModel.analyticsData()
        val adobeSessionContainer = AdobeStep.Complete()
        // This runs on every resume, not only the first, so coming back to this screen tracks the
        // step again. The status is RED only when automaticDecision is true; false and null both
        // give YELLOW_RED.
        MortgageMoreDecisionAdobeFlowStep.AnswerNegativeStep(
            adobeSessionContainer,
            "answer-red",
            if (viewModel.offerResponse.value?.automaticDecision == true) LoanAnalyticsCompletionStatus.RED else LoanAnalyticsCompletionStatus.YELLOW_RED,
            analyticsLoanData
        ).track()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This is called after super.onViewCreated, and R.id.scroll_view has to exist in
        // fragment_mortgage_more_application_rejected.
        setScrollView(R.id.scroll_view)
    }
}
