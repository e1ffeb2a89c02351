/*
 * Renders the pre-offer page after a positive mortgage decision, as another
 * MortgageMoreLandingPageFragment subclass. bindViews looks up a link, a done button and six text
 * views. showContent needs those lateinit fields set and fills them from string resources and
 * viewModel.offerResponse. Most texts switch on isSingleApplication, while the first section
 * description switches on isRoleCoApplicant and embeds the offer's expiry date. onResume reports
 * an Adobe completion step whose status depends on whether the decision was automatic.
 */
package se.belleto.calritix.loan.mortgagemore.fragment.decision

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.view.isVisible
import se.sparbankerna.calritix.R
import se.belleto.calritix.analytics.adobe.container.AdobeStep
import se.belleto.calritix.common.BelletoOnClickListener
import se.belleto.calritix.common.analytics.LoanAnalyticsCompletionStatus
import se.belleto.calritix.common.analytics.model.AnalyticsInfo
import se.belleto.calritix.loan.mortgagemore.analytics.pages.MortgageMoreDecisionAdobeFlowStep
import se.belleto.calritix.ui.button.OakButton
import se.belleto.calritix.ui.button.OakLink

class MortgageMoreApplicationPreOfferFragment : MortgageMoreLandingPageFragment() {
    private lateinit var openBrowserButton: OakLink
    private lateinit var doneButton: OakButton
    private lateinit var pageHeaderTextView: AppCompatTextView
    private lateinit var firstSectionTitleTextView: AppCompatTextView
    private lateinit var firstSectionDescriptionTextView: AppCompatTextView
    private lateinit var secondSectionTitleTextView: AppCompatTextView
    private lateinit var secondSectionDescriptionTextView: AppCompatTextView
    private lateinit var thirdSectionDescriptionTextView: AppCompatTextView

    override fun getLayoutId(): Int {
        return R.layout.fragment_mortgage_more_application_pre_offer
    }

    override fun bindViews(view: View) {
        openBrowserButton = view.findViewById(R.id.open_browser_button)
        doneButton = view.findViewById(R.id.done_button)
        pageHeaderTextView = view.findViewById(R.id.page_header_text_view)
        firstSectionTitleTextView = view.findViewById(R.id.first_section_title)
        firstSectionDescriptionTextView = view.findViewById(R.id.first_section_description)
        secondSectionTitleTextView = view.findViewById(R.id.second_section_title)
        secondSectionDescriptionTextView = view.findViewById(R.id.second_section_description)
        thirdSectionDescriptionTextView = view.findViewById(R.id.third_section_description)
    }

    override fun showContent() {
        loadMessages()

        // The link uses OakLink's own click setter, while the done button is wrapped in
        // BelletoOnClickListener, as on the pending page.
        openBrowserButton.setOakLinkClickListener { onOpenBrowserClick() }
        doneButton.setOnClickListener(BelletoOnClickListener(this) { onDoneClick() })

        // Each of these five texts uses its co-application variant whenever isSingleApplication is
        // false.
        pageHeaderTextView.setText(
            if (viewModel.isSingleApplication()) R.string.mortgage_more_pre_offer_page_header
            else R.string.mortgage_more_pre_offer_page_header_co_application
        )
        firstSectionTitleTextView.setText(
            if (viewModel.isSingleApplication()) R.string.mortgage_more_pre_offer_first_section_title
            else R.string.mortgage_more_pre_offer_first_section_title_co_application
        )
        secondSectionTitleTextView.setText(
            if (viewModel.isSingleApplication()) R.string.mortgage_more_pre_offer_second_section_title
            else R.string.mortgage_more_pre_offer_second_section_title_co_application
        )
        secondSectionDescriptionTextView.setText(
            if (viewModel.isSingleApplication()) R.string.mortgage_more_pre_offer_second_section_description
            else R.string.mortgage_more_pre_offer_second_section_description_co_application
        )
        thirdSectionDescriptionTextView.setText(
            if (viewModel.isSingleApplication()) R.string.mortgage_more_pre_offer_third_section_description
            else R.string.mortgage_more_pre_offer_third_section_description_co_application
        )

        // A missing offer, missing offer details or missing expiry date becomes an empty string,
        // which later hides the first section description.
        val expiryDate =
            viewModel.offerResponse.value?.offerDetails?.expiryDate
                ?: ""
        // This choice depends on the user's role rather than on isSingleApplication, so the two
        // flags can pick different variants on the same page.
        val descriptionResId =
            if (!viewModel.isRoleCoApplicant) {
                R.string.mortgage_more_pre_offer_first_section_description
            }
            else {
                R.string.mortgage_more_pre_offer_first_section_description_co_application
            }
        // The two formats take different arguments. The applicant string takes only the expiry
        // date, while the co-applicant string takes a first name and then the expiry date, in that
        // order.
        firstSectionDescriptionTextView.text =
            if (!viewModel.isRoleCoApplicant) {
                getString(descriptionResId, expiryDate)
            }
            else {
                // The co-application text also names the applicant
                val userName =
                    viewModel.offerResponse.value?.applicant?.firstName
                        ?: ""
                getString(descriptionResId, userName, expiryDate)
            }
        // Visibility depends on the expiry date alone, so a missing first name still shows the
        // text with an empty name.
        firstSectionDescriptionTextView.isVisible = expiryDate.isNotEmpty()
    }

    override fun getAnalyticsInfo(): AnalyticsInfo {
        return AnalyticsInfo(this, viewModel.analyticsData())
    }

    /**
     * This is a hard-coded fully qualified class name, so it does not follow a rename of the
     * class.
     */
    override fun getFragmentTag(): String {
        return "se.belleto.calritix.loan.mortgagemore.fragment.decision.MortgageMoreApplicationPreOfferFragment"
    }

    override fun onResume() {
        super.onResume()
        val loan = viewModel.analyticsData()
        // The status is GREEN only when automaticDecision is exactly true. A false value, a null
        // value or a missing offer reports YELLOW_GREEN.
        MortgageMoreDecisionAdobeFlowStep.AnswerPositiveStep(
            trigger = AdobeStep.Complete(),
            name = "answer-green",
            status = if (viewModel.offerResponse.value?.automaticDecision == true) LoanAnalyticsCompletionStatus.GREEN else LoanAnalyticsCompletionStatus.YELLOW_GREEN,
            loanType = loan,
        ).track()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScrollView(R.id.scroll_view)
    }

    companion object {
    }
}
